/*
 * Filters logging events by level: decide returns -1 for an event below levelMin or above
 * levelMax, and otherwise returns 1 when acceptOnMatch is set or 0 when it is not. A null bound
 * leaves that side of the range open.
 */
package cn.ralvanor.log4j.varia;

import cn.ralvanor.log4j.MciLogLevel;
import cn.ralvanor.log4j.spi.Filter;
import cn.ralvanor.log4j.spi.LoggingEvent;

public class LevelRangeFilter extends Filter
{
  boolean acceptOnMatch = false;
  MciLogLevel levelMin;
  MciLogLevel levelMax;
  
  public int decide(LoggingEvent event)
  {
    // The lower bound uses isGreaterOrEqual and the upper bound compares toInt values. With both
    // bounds null, no event is rejected, so every event gets the acceptOnMatch result.
    if (((this.levelMin != null) && (!event.getLevel().isGreaterOrEqual(this.levelMin))) || ((this.levelMax != null) && (event.getLevel().toInt() > this.levelMax.toInt()))) {
      return -1;
    }
    return this.acceptOnMatch ? 1 : 0;
  }
  
  public MciLogLevel getLevelMax()
  {
    return this.levelMax;
  }
  
  public MciLogLevel getLevelMin()
  {
    return this.levelMin;
  }
  
  public boolean getAcceptOnMatch()
  {
    return this.acceptOnMatch;
  }
  
  public void setLevelMax(MciLogLevel levelMax)
  {
    this.levelMax = levelMax;
  }
  
  public void setLevelMin(MciLogLevel levelMin)
  {
    this.levelMin = levelMin;
  }
  
  public void setAcceptOnMatch(boolean acceptOnMatch)
  {
    this.acceptOnMatch = acceptOnMatch;
  }
}
