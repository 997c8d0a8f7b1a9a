package pdf;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.read.Config.Config_General;

/**
 * The PDF reader's display settings: orientation (the general config's landscape), brightness
 * (system or its own, in hundredths), thumbnail size, and whether a page is being annotated.
 */
public class DisplaySettings {
    private static final String KEY_BRIGHTNESS = "pdf_brightness";
    private static final String KEY_SYSTEM_BRIGHTNESS = "pdf_system_brightness";
    private static boolean annotating;

    public static boolean isPortrait() {
        return !AccountManager.getInstance().getConfig().landscape;
    }

    public static void setPortrait(boolean portrait) {
        Config_General config = AccountManager.getInstance().getConfig();
        config.landscape = !portrait;
        config.save();
    }

    public static boolean isSystemBrightness() {
        return SPHelper.getInstance().getBoolean(KEY_SYSTEM_BRIGHTNESS, true);
    }

    public static void setSystemBrightness(boolean system) {
        SPHelper.getInstance().setBoolean(KEY_SYSTEM_BRIGHTNESS, system);
    }

    /** The reader's own brightness, 0.01 to 1. */
    public static float getBrightness() {
        return SPHelper.getInstance().getInt(KEY_BRIGHTNESS, 35) / 100.0F;
    }

    public static void setBrightness(int hundredths) {
        SPHelper.getInstance().setInt(KEY_BRIGHTNESS, Math.max(1, Math.min(100, hundredths)));
    }

    public static int getThumbnailWidth() {
        return com.torbedor.iReader.tools.Util.dipToPixel(com.torbedor.iReader.app.APP.getAppContext(), 60);
    }

    public static int getThumbnailHeight() {
        return com.torbedor.iReader.tools.Util.dipToPixel(com.torbedor.iReader.app.APP.getAppContext(), 80);
    }

    public static boolean isAnnotating() {
        return annotating;
    }

    public static void setAnnotating(boolean value) {
        annotating = value;
    }
}
