package com.torbedor.iReader.ui.fragment.base;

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
}
