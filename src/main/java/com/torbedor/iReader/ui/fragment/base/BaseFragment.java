package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toolbar;

import com.nortetec.smagazine.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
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
            setToolbar((ZYToolbar) view.findViewById(R.id.zy_toolbar));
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

    /** The fragment's title bar (a ZYToolbar with id zy_toolbar in its view), when isUseToolbar. */
    protected ZYToolbar mToolbar;
    protected ListDialogHelper mListDialogHelper;

    protected boolean isUseToolbar() {
        return false;
    }

    /** Takes the title bar: its menu taps go to onToolMenuItemClick, its back button to onNavigationClick. */
    private void setToolbar(ZYToolbar toolbar) {
        mToolbar = toolbar;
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

    /** Sets the title bar's title, menu and views. */
    public void assembleToolbar() {
    }

    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    public void onNavigationClick(View v) {
        finish();
    }

    /** The theme changed (or is first applied): the fragment redraws its themed views. */
    public void onThemeChanged(boolean needLoadTheme) {
    }

    /** The host hands the fragment the messages it does not serve itself (handleMessage). */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((ActivityBase) activity).addMessageFragment(this);
    }

    @Override
    public void onDetach() {
        ((ActivityBase) getActivity()).removeMessageFragment(this);
        super.onDetach();
    }
}
