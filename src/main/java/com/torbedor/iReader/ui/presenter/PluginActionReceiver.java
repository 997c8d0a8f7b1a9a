/*
 * Receives plugin broadcasts for a LoadPluginPresenter and updates its dependency bookkeeping on
 * install broadcasts. When the presenter's own plugin installs, the dependency map from the intent
 * is copied and checked for updates. When a dependency installs at a high enough version, it is
 * loaded and removed from the map. Every broadcast that has extras is then handed to a
 * PluginActionRunnable posted on the view's handler.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.dync.PluginUpdateManager;

import java.util.HashMap;

class PluginActionReceiver extends ActionObservable.ActionReceiver {

    final LoadPluginPresenter presenter;

    PluginActionReceiver(LoadPluginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A broadcast without extras is ignored completely, and nothing is posted for it.
        if (intent.getExtras() != null) {
            String pluginId = intent.getExtras().getString("pluginId");
            double version = intent.getExtras().getDouble("pluginVersion");
            if ("action_plugin_install".equalsIgnoreCase(intent.getAction())) {
                if (pluginId.equalsIgnoreCase(presenter.pluginId)) {
                    if (intent.getSerializableExtra("pluginDependencies") instanceof HashMap) {
                        HashMap map = (HashMap) intent.getSerializableExtra("pluginDependencies");
                        if (map != null && map.size() > 0) {
                            presenter.pluginDependencies = new HashMap<>();
                            presenter.pluginDependencies.putAll(map);
                        }
                        // A null or empty map in the intent leaves the presenter's earlier map in
                        // place, possibly null, and that map is still passed to
                        // checkPluginUpdates.
                        PluginUpdateManager.getInstance().checkPluginUpdates(presenter.pluginDependencies);
                    }
                } else if (presenter.pluginDependencies != null && presenter.pluginDependencies.get(pluginId) != null) {
                    double expectVersion = presenter.pluginDependencies.get(pluginId);
                    // A dependency is loaded when the broadcast version is at least the
                    // expected one. With 2.0 expected, 2.5 loads and 1.5 does not. Loaded entries
                    // are removed, so the map empties as dependencies arrive.
                    if (version >= expectVersion) {
                        PluginManager.loadDiffPlugin(pluginId);
                        presenter.pluginDependencies.remove(pluginId);
                    }
                }
            }
            // The runnable is posted after the bookkeeping, so it sees the map with this
            // broadcast's dependency already removed.
            presenter.mView.getHandler()
                    .post(new PluginActionRunnable(this, intent, pluginId));
        }
    }
}
