package cn.ralvanor.log4j;

import org.apache.log4j.Level;

/**
 * The levels of the MCI log. Each is a log4j level, so log4j compares and writes them.
 */
public class MciLogLevel extends Level
{
  public static final MciLogLevel DEBUG = new MciLogLevel(Level.DEBUG_INT, "DEBUG", 7);
  public static final MciLogLevel INFO = new MciLogLevel(Level.INFO_INT, "INFO", 6);
  public static final MciLogLevel WARN = new MciLogLevel(Level.WARN_INT, "WARN", 4);
  public static final MciLogLevel ERROR = new MciLogLevel(Level.ERROR_INT, "ERROR", 3);

  protected MciLogLevel(int level, String levelStr, int syslogEquivalent)
  {
    super(level, levelStr, syslogEquivalent);
  }

  public static MciLogLevel toMciLogLevel(Level level)
  {
    if (level == null) {
      return null;
    }
    if (level.toInt() >= Level.ERROR_INT) {
      return ERROR;
    }
    if (level.toInt() >= Level.WARN_INT) {
      return WARN;
    }
    return level.toInt() >= Level.INFO_INT ? INFO : DEBUG;
  }
}
