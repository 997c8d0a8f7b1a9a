package com.torbedor.iReader.ui.fragment.base;

import android.widget.Toolbar;
import android.view.MenuItem;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

/**
 * The base of the reader's fragments, hosted by an ActivityBase: its presenter gets the fragment's
 * life cycle; the handler, progress, result and finish are the host screen's.
 */
public class BaseFragment<P extends FragmentPresenter> extends Fragment {

    protected P mPresenter;

    public void setPresenter(P presenter) {
        this.mPresenter = presenter;
    }

    public Handler getHandler() {
        return ((ActivityBase) getActivity()).getHandler();
    }

    /** The fragment's part of the host's messages; true when it served the message. */
    public boolean handleMessage(Message msg) {
        return false;
    }

    public CoverFragmentManager getCoverFragmentManager() {
        return ((ActivityBase) getActivity()).getCoverFragmentManager();
    }

    public void showProgressDialog(String message) {
        APP.showProgressDialog(message);
    }

    public void hideProgressDialog() {
        APP.hideProgressDialog();
    }

    public void setResult(int resultCode, Intent data) {
        getActivity().setResult(resultCode, data);
    }

    public void finish() {
        getActivity().finish();
    }

    public void finishWithoutAnimation() {
        ((ActivityBase) getActivity()).finishWithoutAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null)
            mPresenter.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isUseToolbar())
            setupToolbar(view);
        if (mPresenter != null)
            mPresenter.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null)
            mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null)
            mPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.onDestroy();
    }

    /** The screen's title bar, for fragments that use one (isUseToolbar): the layout's R.id.toolbar. */
    protected Toolbar mToolbar;

    public Context getContext() {
        return getActivity();
    }

    public P getPresenter() {
        return mPresenter;
    }

    public View findViewById(int id) {
        return getView().findViewById(id);
    }

    /** True when the host screen draws under a transparent status bar. */
    public boolean getIsImmersive() {
        return ((ActivityBase) getActivity()).isTransparentStatusBarAble();
    }

    protected boolean isUseToolbar() {
        return false;
    }

    /** Fills the title bar (menu, title) once the view is made. */
    public void assembleToolbar() {
    }

    /** Sets up the title bar: its back button and menu go to onNavigationClick and onToolMenuItemClick. */
    void setupToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(com.nortetec.smagazine.R.id.toolbar);
        mToolbar.setNavigationIcon(android.R.drawable.ic_menu_revert);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick(v);
            }
        });
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onToolMenuItemClick(item);
            }
        });
        assembleToolbar();
    }

    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    /** The title bar's back button: as the back key, which closes the fragment when it does not use it. */
    public void onNavigationClick(View v) {
        if (!onBackPress())
            getCoverFragmentManager().finishFragment(this);
    }

    /** The back key; true when the fragment used it. */
    public boolean onBackPress() {
        return false;
    }

    /** The menu key; true when the fragment opened its menu. */
    public boolean onMenuOpened() {
        return false;
    }

    public void onThemeChanged(boolean isNightMode) {
    }

    /** False for a fragment whose view must be kept while it is covered. */
    public boolean canRecyle() {
        return true;
    }

    /** The fragment's list dialog (its item menu), when it shows one. */
    protected com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper mListDialogHelper;
}
