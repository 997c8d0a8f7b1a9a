package cn.ralvanor.log4j.spi;

import cn.ralvanor.log4j.MciLogLevel;

/**
 * A log4j event as the MCI log sees it.
 */
public class LoggingEvent
{
  private final org.apache.log4j.spi.LoggingEvent event;

  public LoggingEvent(org.apache.log4j.spi.LoggingEvent event)
  {
    this.event = event;
  }

  public MciLogLevel getLevel()
  {
    return MciLogLevel.toMciLogLevel(event.getLevel());
  }
}
