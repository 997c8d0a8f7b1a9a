package pluginupdate;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Whether an installed plugin has a newer version waiting: the plugin update download records it
 * under "plugin_update_<id>".
 */
public class PluginUpdateChecker {

    public static final String PDF_PLUGIN = "pluginwebdiff_pdf";

    private static PluginUpdateChecker instance;

    public static synchronized PluginUpdateChecker getInstance() {
        if (instance == null)
            instance = new PluginUpdateChecker();
        return instance;
    }

    public boolean isPdfUpdateNeeded() {
        return SPHelper.getInstance().getBoolean("plugin_update_" + PDF_PLUGIN, false);
    }
}
