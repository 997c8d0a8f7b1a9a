package cn.ralvanor.log4j;

import cn.ralvanor.log4j.spi.LoggingEvent;

/**
 * An appender of the MCI log: log4j's appender skeleton, handing each event on as an MCI event.
 */
public abstract class AppenderSkeleton extends org.apache.log4j.AppenderSkeleton
{
  protected void append(org.apache.log4j.spi.LoggingEvent event)
  {
    append(new LoggingEvent(event));
  }

  protected abstract void append(LoggingEvent event);
}
