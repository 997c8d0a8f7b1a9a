/*
 * Wraps a per-class logger whose output depends on one configurator shared by every instance.
 * configure() builds that configurator, points it at a log file on external storage or the app's
 * data directory, and sets the levels. print(Object) then reads the configurator to choose debug
 * or info output. When Common.NEED_PRINT_MCI_LOG is on, configure() must run before print(Object),
 * because the shared field stays null until then.
 */
package com.nordavex.mixobserver;

import android.os.Environment;

import cn.ralvanor.log4j.MciLogLevel;
import cn.ralvanor.log4j.MciLogger;

import com.nortetec.smagazine.BuildConfig;
import com.nortetec.smagazine.common.Common;

import java.io.File;

/***
 * 统一使用的日志工具类
 */
public class Mci3MLogUtil {

	private MciLogger mciLog = null;
	/**
	 * This field is static, so every logger created by getLogger shares the configurator that the
	 * last configure() call installed.
	 */
	private static MciLogConfigurator logConfigurator = null;

	public Mci3MLogUtil(Class<?> claz) {
		mciLog = MciLogger.getLogger(claz);
	}

	/***
	 * 获取Logger
	 * 
	 * @param claz
	 */
	public static Mci3MLogUtil getLogger(Class<?> claz) {
		return new Mci3MLogUtil(claz);
	}

	/***
	 * 打印不带堆栈信息的日志
	 * 
	 * @param message
	 */
	public void print(Object message) {
		if (Common.NEED_PRINT_MCI_LOG) {
			// A DEBUG root level writes at debug and INFO writes at info; any other level, for
			// example ERROR, falls through to debug.
			if (logConfigurator.getRootLevel() == MciLogLevel.DEBUG) {
				mciLog.debug(message);
			} else if (logConfigurator.getRootLevel() == MciLogLevel.INFO) {
				mciLog.info(message);
			} else {
				mciLog.debug(message);
			}
		}
	}

	/***
	 * 打印带堆栈信息的日志
	 * 
	 * @param message
	 *            消息
	 * @param t
	 *            堆栈信息
	 */
	public void print(Object message, Throwable t) {
		if (Common.NEED_PRINT_MCI_LOG) {
			// The variant with a Throwable always logs at info, whatever the root level.
			mciLog.info(message, t);
		}
	}

	public static void setLogger(MciLogLevel level) {
		// Called before configure(), this does nothing, and the requested level is not remembered.
		if (logConfigurator != null){
			logConfigurator.setRootLevel(level);
		}
	}

	public static boolean configure() {
		// Each call replaces the configurator, so a level set earlier through setLogger is lost
		// and reset to INFO below.
		logConfigurator = new MciLogConfigurator(); // 初始化

		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		File sdDir = null;
		if (sdCardExist) {

			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录

		} else {
			// When external storage is not mounted, the log goes under the app's data directory instead.
			sdDir = new File(Environment.getDataDirectory(), "data" + File.separator + BuildConfig.APPLICATION_ID);

		}
		
		// This overwrites the shared Common.MCI_LOG_DIR. With external storage mounted, the log
		// file becomes <external root>/.SMagazine/ followed by Common.MCI_LOG_NAME.
		Common.MCI_LOG_DIR = sdDir + File.separator + ".SMagazine" + File.separator;
		
		String logFileName = Common.MCI_LOG_DIR + Common.MCI_LOG_NAME; // 存放在SDCard上，需要申请写SDCard的权限

		logConfigurator.setFileName(logFileName);

		logConfigurator.setRootLevel(MciLogLevel.INFO);

		// This caps loggers under org.apache at ERROR, independently of the root level.
		logConfigurator.setLevel("org.apache", MciLogLevel.ERROR);

		logConfigurator.setFilePattern("%d{yyyy-MM-dd HH:mm:ss} %m%n");

		logConfigurator.setImmediateFlush(true);

		logConfigurator.configure();

		// The method always returns true, so the result does not tell the caller whether setup
		// worked.
		return true;
	}

}
