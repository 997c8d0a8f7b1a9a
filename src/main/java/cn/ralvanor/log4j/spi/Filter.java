package cn.ralvanor.log4j.spi;

/**
 * A filter of the MCI log: decide gives -1 (deny), 0 (neutral) or 1 (accept), as in log4j.
 */
public abstract class Filter extends org.apache.log4j.spi.Filter
{
  public int decide(org.apache.log4j.spi.LoggingEvent event)
  {
    return decide(new LoggingEvent(event));
  }

  public abstract int decide(LoggingEvent event);
}
