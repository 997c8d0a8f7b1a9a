/*
 * Holds the shared constants for the logging code: log file naming and size limits, the default
 * upload endpoint, the key and id strings, mode flags, the preference file name and the keys used
 * to pass values to the log service.
 */
package com.evmelor.mmm.logUtil;

public class ConfigConstants {
	public static final boolean TEST_MODE = false;
	public static boolean ZIP_LOG_FILE_ENABLE_MODE = true;
	
	public static final String DEFAULT_LOG_FILE_NAME_SUFFIX = ".log";
	public static final String LOG_ZIP_FILE_SUFFIX = "zip";
	public static final int DEFAULT_MAX_LOG_FILE_NUM = 10;
	/**
	 * 512 * 1024 = 524288 bytes; LogConfigurator copies this into its maximum file size when it is
	 * constructed.
	 */
	public static final int DEFAULT_MAX_LOG_FILE_SIZE = 512 * 1024;
	
	public static final String DEFAULT_LOG_SERVER_URL = "http://checkin.example/cpp-checkin/log/upload";
	
	public static final String API_KEY = "data_sdk_app_key";
	public static final String API_ID = "data_sdk_app_id";
	
	public static final boolean ENCODE_CONTENT_MODE = false;
	public static final boolean DEBUG_MODE = true;
	public static final String SDK_VERSION = "1.5";
	
	public static final String CONFIG_PREFERENCE_FILE_NAME = "settings";
	public static final String KEY_LOG_FILE_DIR = "logFileDir";
	public static final String KEY_LOG_SERVER_URL = "logServerUrl";
}
