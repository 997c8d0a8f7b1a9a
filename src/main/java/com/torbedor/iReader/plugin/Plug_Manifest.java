/*
 * Holds a plugin's manifest values as public string fields, each defaulting to the empty string,
 * along with key constants whose text matches the field names one to one. FileList pairs a file
 * name with its MD5 string. PluginContext gets an instance from the plugin's getPluginMeta.
 */
package com.torbedor.iReader.plugin;

import java.util.ArrayList;

public class Plug_Manifest {
    public static final String PLUG_NAME = "name";
    public static final String PLUG_CFG_NAME = "cfgName";
    public static final String PLUG_MIN_VERSION = "minVersion";
    public static final String PLUG_MAX_VERSION = "maxVersion";
    public static final String PLUG_VERSION = "version";
    public static final String PLUG_MAINCLASS = "mainClass";
    public static final String PLUG_OTHER_INFO = "otherInfo";
    public static final String PLUG_FILE_LIST = "fileList";

    public String name = "";
    public String cfgName = "";
    public String minVersion = "";
    public String maxVersion = "";
    public String version = "";
    public String mainClass = "";
    public String otherInfo = "";
    public ArrayList fileList = new ArrayList();

    public static class FileList {
        public String fileName = "";
        public String fileMD5 = "";
    }

}
