/*
 * Runs on the view's handler for one plugin broadcast and decides what the loading screen does
 * next. A failed action for the target plugin or a pending dependency goes to
 * LoadPluginPresenter.handleAction. Otherwise the broadcast is acted on only once no dependencies
 * remain: a download broadcast refreshes the status, and the first install broadcast resolves the
 * route and launches it.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;

import com.torbedor.iReader.plugin.dync.PluginRoute;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.plugin.dync.PluginUpdateManager;
import com.torbedor.iReader.ui.activity.LoadPluginActivity;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

class PluginActionRunnable implements Runnable {

    final PluginActionReceiver receiver;
    final Intent intent;
    final String pluginId;

    PluginActionRunnable(PluginActionReceiver receiver, Intent intent, String pluginId) {
        this.receiver = receiver;
        this.intent = intent;
        this.pluginId = pluginId;
    }

    @Override
    public void run() {
        if (receiver.presenter.mView == null) {
            return;
        }
        // actionSuccess defaults to true, so a broadcast without that extra counts as a success.
        boolean success = intent.getBooleanExtra("actionSuccess", true);
        if (success == false
                && (receiver.presenter.pluginId.equals(pluginId) || (receiver.presenter.pluginDependencies != null && receiver.presenter.pluginDependencies
                .containsKey(pluginId)))) {
            receiver.presenter.handleAction(intent, pluginId);
        } else if (receiver.presenter.pluginDependencies == null || receiver.presenter.pluginDependencies.size() <= 0) {
            if ("action_plugin_download".equalsIgnoreCase(intent.getAction())) {
                receiver.presenter.mView.updateStatus(String
                        .valueOf(PluginUpdateManager.getInstance().getRequiredVersion(receiver.presenter.pluginId)));
            } else if ("action_plugin_install".equalsIgnoreCase(intent.getAction()) && !receiver.presenter.launched) {
                PluginRoute route = PluginRouter.resolveRoute(
                        receiver.presenter.url,
                        receiver.presenter.mView.getArguments());
                // A null route returns without setting launched, so a later install broadcast can
                // try again.
                if (route == null || receiver.presenter.mView == null) {
                    return;
                }
                // type 1 opens an activity, type 2 replaces the current fragment
                if (1 == route.launchType
                        && route.targetClass != LoadPluginActivity.class) {
                    receiver.presenter.mView.startActivity(route.createIntent(receiver.presenter.mView.getActivity()));
                    receiver.presenter.mView.getActivity().overridePendingTransition(0, 0);
                    // The new activity is started first, and the loading screen is closed 400 ms
                    // later by FinishViewRunnable.
                    receiver.presenter.mView.getHandler().postDelayed(new FinishViewRunnable(this), 400L);
                    receiver.presenter.launched = true;
                } else if (2 == route.launchType
                        && route.targetClass != LoadPluginFragment.class) {
                    BaseFragment to = route.createFragment();
                    if (to != null) {
                        receiver.presenter.mView.getCoverFragmentManager().replaceFragment(receiver.presenter.mView, to);
                    } else {
                        // When no fragment can be created, the plugin is marked as updated
                        // instead. launched is set either way.
                        PluginUpdateManager.getInstance().markPluginUpdated(receiver.presenter.pluginId);
                    }
                    receiver.presenter.launched = true;
                }
            }
        }
    }
}
