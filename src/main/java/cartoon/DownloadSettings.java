package cartoon;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The comic reading switches of the cartoon settings page: double-tap zoom, turning with the
 * sensor, and the prompt before downloading chapters over a mobile network.
 */
public class DownloadSettings {
    private static final String KEY_DOUBLE_CLICK_ZOOM = "cartoon_double_click_zoom";
    private static final String KEY_SENSOR = "cartoon_sensor";
    private static final String KEY_NETWORK_PROMPT = "cartoon_network_prompt";

    public static boolean isDoubleClickZoomEnabled() {
        return SPHelper.getInstance().getBoolean(KEY_DOUBLE_CLICK_ZOOM, true);
    }

    public static void setDoubleClickZoomEnabled(boolean enabled) {
        SPHelper.getInstance().setBoolean(KEY_DOUBLE_CLICK_ZOOM, enabled);
    }

    public static boolean isSensorEnabled() {
        return SPHelper.getInstance().getBoolean(KEY_SENSOR, false);
    }

    public static void setSensorEnabled(boolean enabled) {
        SPHelper.getInstance().setBoolean(KEY_SENSOR, enabled);
    }

    public static boolean isNetworkPromptEnabled() {
        return SPHelper.getInstance().getBoolean(KEY_NETWORK_PROMPT, true);
    }

    public static void setNetworkPromptEnabled(boolean enabled) {
        SPHelper.getInstance().setBoolean(KEY_NETWORK_PROMPT, enabled);
    }
}
