/*
 * An appender that discards events: doAppend and append do nothing, activateOptions and close are
 * empty, and no layout is required.
 */
package cn.ralvanor.log4j.varia;

import cn.ralvanor.log4j.AppenderSkeleton;
import cn.ralvanor.log4j.spi.LoggingEvent;

public class NullAppender extends AppenderSkeleton
{
  /**
   * A single shared instance, returned by both the static getNullAppender and the instance method
   * getInstance.
   */
  private static NullAppender instance = new NullAppender();
  
  public void activateOptions() {}
  
  public NullAppender getInstance()
  {
    return instance;
  }
  
  public static NullAppender getNullAppender()
  {
    return instance;
  }
  
  public void close() {}
  
  public void doAppend(LoggingEvent event) {}
  
  protected void append(LoggingEvent event) {}
  
  public boolean requiresLayout()
  {
    return false;
  }
}
