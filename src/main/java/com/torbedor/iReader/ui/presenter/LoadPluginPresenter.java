/*
 * Runs the plugin-loading screen. onActivityCreated reads the url, plugin id and version from the
 * fragment arguments, asks PluginUpdateManager to download that plugin and shows its required
 * version. A PluginActionReceiver listens for download, install and info broadcasts and routes
 * them, through PluginActionRunnable, to handleAction or the launch logic. Those classes read and
 * write the package-visible fields pluginId, url, pluginDependencies and launched. If an install
 * fails or no plugin exists while a url is set, the screen falls back to showing the url in an
 * online activity or a web fragment.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.plugin.dync.PluginUpdateManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.ui.activity.LoadPluginActivity;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;

import java.util.HashMap;

public class LoadPluginPresenter extends FragmentPresenter<LoadPluginFragment> {

    private double pluginVersion;
    /**
     * Maps plugin ids to the minimum version this plugin needs. PluginActionReceiver fills it on
     * this plugin's install and removes each entry as that dependency is loaded. When it is null
     * or empty, nothing is pending and launching may proceed.
     */
    HashMap<String, Double> pluginDependencies;
    /**
     * Set after the target has been launched, so later install broadcasts do not launch it a
     * second time.
     */
    boolean launched;
    private ActionObservable.ActionReceiver actionReceiver = new PluginActionReceiver(LoadPluginPresenter.this);
    String pluginId;
    String url;

    public static final String KEY_URL = "url";

    public static final String KEY_PLUGIN_ID = "pluginId";

    public static final String KEY_PLUGIN_VERSION = "pluginVersion";

    public static final String KEY_PLUGIN_DEPENDENCIES = "pluginDependencies";

    public static final String KEY_ACTION_SUCCESS = "actionSuccess";

    public LoadPluginPresenter(LoadPluginFragment view) {
        super(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The receiver is registered before the arguments are read and stays registered until
        // onDestroy, unless the host is closed for want of a plugin id.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("action_plugin_download");
        filter.addAction("action_plugin_install");
        filter.addAction("action_plugin_info");
        ActionManager.registerBroadcastReceiver(actionReceiver, filter);
        if (mView.getArguments() != null) {
            url = mView.getArguments().getString(KEY_URL);
            pluginId = mView.getArguments().getString(KEY_PLUGIN_ID);
            pluginVersion = mView.getArguments().getDouble(KEY_PLUGIN_VERSION);
        }
        if (StringUtil.isEmpty(pluginId)) {
            if (mView.getActivity() instanceof LoadPluginActivity) {
                mView.getActivity().finish();
            } else if (mView.getCoverFragmentManager() != null) {
                mView.getCoverFragmentManager().finishFragment(mView);
            }
            ActionManager.unregisterBroadcastReceiver(actionReceiver);
            return;
        }
        // pluginId is only ever set from the arguments, so reaching this line means getArguments
        // is non-null. When "isload" is false, this first request is skipped, but onResume still
        // makes one.
        if (mView.getArguments().getBoolean("isload", true)) {
            PluginUpdateManager.getInstance().requestPluginDownload(pluginId, Double.valueOf(pluginVersion), false);
        }
        mView.updateStatus(String.valueOf(PluginUpdateManager.getInstance().getRequiredVersion(pluginId)));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks again each time the screen resumes, so the download is re-requested after the user
        // comes back.
        PluginUpdateManager.getInstance().requestPluginDownload(pluginId, Double.valueOf(pluginVersion), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionManager.unregisterBroadcastReceiver(actionReceiver);
    }

    void handleAction(Intent intent, String pluginId) {
        final String action = intent.getAction();
        // PluginActionRunnable calls this only for failed actions. The fallback applies only when
        // url is non-empty and the action is either an info broadcast with noPlugin set or any
        // install broadcast.
        if (((("action_plugin_info".equalsIgnoreCase(action)
                && intent.getBooleanExtra("noPlugin", false))
                || "action_plugin_install".equalsIgnoreCase(action)))
                && !StringUtil.isEmpty(url)) {
            // When hosted in its own activity, the url opens in ActivityOnline with no transition
            // and the activity closes. Inside a fragment stack, only urls starting with "http"
            // (which includes https) replace this fragment with a WebFragment built from the same
            // arguments.
            if (mView.getActivity() instanceof LoadPluginActivity) {
                final Intent intent1 = new Intent(mView.getActivity(), ActivityOnline.class);
                intent1.putExtra("url", url);
                mView.startActivity(intent1);
                ActivityAnimUtil.overridePendingTransition(mView.getActivity(), 0, 0);
                mView.getActivity().finish();
                return;
            } else if (mView.getCoverFragmentManager() != null && url.toLowerCase().startsWith("http")) {
                mView.getCoverFragmentManager().replaceFragment(mView,
                        WebFragment.newInstance(mView.getArguments()));
                return;
            }
        }
        // Any case the fallback did not take, including a non-http url inside a fragment stack, is
        // shown by the fragment itself.
        mView.handlePluginAction(action, pluginId);
    }

    public void onPluginAction(String action, final String pluginId) {
        // For this screen's own plugin, an info or download action re-requests the download. For
        // any other id, the pending dependencies are checked for updates, if there are any.
        if (this.pluginId.equals(pluginId)) {
            if ("action_plugin_info".equalsIgnoreCase(action) ||
                    "action_plugin_download".equalsIgnoreCase(action)) {
                PluginUpdateManager.getInstance().requestPluginDownload(this.pluginId, Double.valueOf(pluginVersion), false);
            }
        } else if (hasDependencies()) {
            PluginUpdateManager.getInstance().checkPluginUpdates(pluginDependencies);
        }
    }

    private boolean hasDependencies() {
        return pluginDependencies != null && pluginDependencies.size() > 0;
    }
}
