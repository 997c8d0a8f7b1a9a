package cn.ralvanor.log4j;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RootLogger;

/**
 * A logger of the MCI log. Its loggers live in their own log4j hierarchy, apart from the root
 * logger that the data-log SDK configures.
 */
public class MciLogger
{
  private static final Hierarchy REPOSITORY = new Hierarchy(new RootLogger(Level.DEBUG));

  private final Logger logger;

  private MciLogger(Logger logger)
  {
    this.logger = logger;
  }

  public static MciLogger getLogger(Class<?> clazz)
  {
    return new MciLogger(REPOSITORY.getLogger(clazz.getName()));
  }

  public static LoggerRepository getLoggerRepository()
  {
    return REPOSITORY;
  }

  public void debug(Object message)
  {
    logger.debug(message);
  }

  public void info(Object message)
  {
    logger.info(message);
  }

  public void info(Object message, Throwable t)
  {
    logger.info(message, t);
  }
}
