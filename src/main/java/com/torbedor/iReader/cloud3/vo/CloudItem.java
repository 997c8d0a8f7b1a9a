package com.torbedor.iReader.cloud3.vo;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * One entry of the cloud shelf (a book, an album or a reserved book): it sorts by its time, newest
 * first, or by the pinyin of its name.
 */
public abstract class CloudItem {
    public String name = "";
    public String author = "";
    private String pinYin;

    /** The time the item entered the user's cloud, in ms. */
    public abstract long getTime();

    /** The name in lower-case pinyin (Chinese characters spelled out, other characters kept). */
    public String getPinYin() {
        if (pinYin == null) {
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            StringBuilder spelled = new StringBuilder();
            for (char c : (name == null ? "" : name).toCharArray()) {
                String[] readings = null;
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (Exception e) {
                }
                spelled.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(Character.toLowerCase(c)));
            }
            pinYin = spelled.toString();
        }
        return pinYin;
    }
}
