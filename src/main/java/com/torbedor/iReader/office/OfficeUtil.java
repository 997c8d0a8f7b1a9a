package com.torbedor.iReader.office;

/** The office plugin: an app of its own, installed from the plugin's package. */
public class OfficeUtil {
    private static final String OFFICE_PACKAGE = "com.torbedor.iReader.office";

    public static String getOfficePackageName() {
        return OFFICE_PACKAGE;
    }
}
