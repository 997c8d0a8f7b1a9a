package com.torbedor.iReader.ui.activity;

import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * A screen of its own for a page fragment that the router starts outside a reader screen: the
 * fragment named by the extra EXTRA_FRAGMENT (the plugin loading page by default), with the
 * intent's extras as its arguments.
 */
public class LoadPluginActivity extends ActivityBase {

    public static final String EXTRA_FRAGMENT = "fragment";
    static final String LOAD_PLUGIN_FRAGMENT = "com.torbedor.iReader.ui.fragment.LoadPluginFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            return;
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        BaseFragment fragment;
        try {
            fragment = (BaseFragment) Class.forName(name == null ? LOAD_PLUGIN_FRAGMENT : name).newInstance();
        } catch (Exception e) {
            finish();
            return;
        }
        fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        getCoverFragmentManager().startFragment(fragment);
    }
}
