package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.LoadPluginPresenter;

/**
 * The page shown while a plugin (argument "pluginId", least version "pluginVersion") is fetched and
 * installed: its progress, then its failure; LoadPluginPresenter opens the page asked for ("url")
 * when the plugin is in.
 */
public class LoadPluginFragment extends BaseFragment<LoadPluginPresenter> {

    private TextView status;
    private ProgressBar progress;

    public LoadPluginFragment() {
        setPresenter(new LoadPluginPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.load_plugin, container, false);
        status = (TextView) view.findViewById(R.id.load_plugin_status);
        progress = (ProgressBar) view.findViewById(R.id.load_plugin_progress);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.onActivityCreated(savedInstanceState);
    }

    /** Shows that the plugin (at least the given version) is being fetched. */
    public void updateStatus(String version) {
        if (status != null)
            status.setText(getString(R.string.load_plugin_loading, version));
    }

    /** A plugin action that failed: the page says so. */
    public void handlePluginAction(String action, String pluginId) {
        if (status == null)
            return;
        progress.setVisibility(View.GONE);
        status.setText(R.string.load_plugin_failed);
    }
}
