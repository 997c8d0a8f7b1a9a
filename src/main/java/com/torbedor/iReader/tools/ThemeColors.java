package com.torbedor.iReader.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * The shelf header's text and loading colours by skin name; a skin not listed uses the header's
 * default colours.
 */
public class ThemeColors {
    public static final Map<String, Integer> nameColors = new HashMap<String, Integer>();
    public static final Map<String, Integer> contentColors = new HashMap<String, Integer>();
    public static final Map<String, Integer> loadingColors = new HashMap<String, Integer>();
}
