package com.torbedor.iReader.read.Config;

import readconfig.ReadStyleEntry;

/**
 * A reading theme, style or layout found in the preferences folder (one preferences file each),
 * ordered by name.
 */
public class ThemeInfo extends ReadStyleEntry implements Comparable<ThemeInfo> {
    public String name;

    public ThemeInfo(String name, String summary) {
        this.name = name;
        this.key = name;
        this.summary = summary;
    }

    @Override
    public int compareTo(ThemeInfo other) {
        return name.compareTo(other.name);
    }
}
