package com.nordavex.mixobserver;

import cn.ralvanor.log4j.MciLogLevel;
import cn.ralvanor.log4j.MciLogger;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.LoggerRepository;

/***
 * 配置MCI日志: 写入一个文件的log4j日志
 */
public class MciLogConfigurator {

	private String fileName;
	private MciLogLevel rootLevel = MciLogLevel.DEBUG;
	private String filePattern = "%d - [%p::%c] - %m%n";
	private boolean immediateFlush = true;
	private final java.util.Map<String, MciLogLevel> levels = new java.util.HashMap<String, MciLogLevel>();

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setRootLevel(MciLogLevel level) {
		rootLevel = level;
		MciLogger.getLoggerRepository().getRootLogger().setLevel(level);
	}

	public MciLogLevel getRootLevel() {
		return rootLevel;
	}

	public void setLevel(String loggerName, MciLogLevel level) {
		levels.put(loggerName, level);
	}

	public void setFilePattern(String filePattern) {
		this.filePattern = filePattern;
	}

	public void setImmediateFlush(boolean immediateFlush) {
		this.immediateFlush = immediateFlush;
	}

	public void configure() {
		LoggerRepository repository = MciLogger.getLoggerRepository();
		repository.resetConfiguration();
		Logger root = repository.getRootLogger();
		try {
			RollingFileAppender appender = new RollingFileAppender(new PatternLayout(filePattern), fileName);
			appender.setImmediateFlush(immediateFlush);
			root.addAppender(appender);
		} catch (IOException e) {
			throw new RuntimeException("Exception configuring MCI log", e);
		}
		root.setLevel(rootLevel);
		for (java.util.Map.Entry<String, MciLogLevel> entry : levels.entrySet()) {
			repository.getLogger(entry.getKey()).setLevel(entry.getValue());
		}
	}
}
