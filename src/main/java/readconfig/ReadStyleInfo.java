package readconfig;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * The look of a reading theme, read from its preferences file: background and font colours, a
 * border colour for its tile and whether it uses a background image.
 */
public class ReadStyleInfo {
    public int color;
    public int fontColor;
    public int borderColor;
    public boolean hasImage;
    public String imageKey;

    public static ReadStyleInfo parse(String key) {
        SharedPreferences prefs = APP.getAppContext().getSharedPreferences(key, APP.getPreferenceMode());
        ReadStyleInfo info = new ReadStyleInfo();
        info.color = prefs.getInt("DayBgColor", 0xFFFFFFFF);
        info.fontColor = prefs.getInt("DayFontColor", 0xFF000000);
        info.borderColor = prefs.getInt("BorderColor", info.fontColor);
        info.imageKey = prefs.getString("DayBgImgPath", null);
        info.hasImage = prefs.getBoolean("DayUseBgImg", false) && info.imageKey != null;
        return info;
    }
}
