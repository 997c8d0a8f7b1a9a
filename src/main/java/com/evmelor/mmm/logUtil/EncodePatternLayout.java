/*
 * A log4j PatternLayout that formats each event with its pattern and then removes the space before
 * every comma in the result. It also logs the level and the final text to logcat.
 */
package com.evmelor.mmm.logUtil;

import android.util.Log;

import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class EncodePatternLayout extends PatternLayout {

    private static final char LINE_END_SUFFIX = '\n';

    public EncodePatternLayout() {
        super();
    }

    public EncodePatternLayout(String pattern) {
        super(pattern);
    }

    @Override
    public String format(LoggingEvent event) {


        String lastStr = super.format(event);
        Level lvl = event.getLevel();
        Log.d("EncodePattern", "Level:" + lvl.toString());
        String regEx1 = " ,";
        String ret = "";

        // String.replace matches the literal text, not a regex, so "a ,b" becomes "a,b". ", " with
        // the space after the comma is left unchanged.
        ret = lastStr.replace(regEx1, ",");

        Log.d("EncodePattern", "String:" + ret);
        return ret;
    }

}
