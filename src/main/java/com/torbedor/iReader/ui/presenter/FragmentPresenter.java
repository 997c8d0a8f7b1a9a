package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * The logic of one reader fragment (its view), told of the fragment's life cycle.
 */
public class FragmentPresenter<V extends BaseFragment> {

    protected V mView;

    public FragmentPresenter(V view) {
        this.mView = view;
    }

    public V getView() {
        return mView;
    }

    /** True while the view is added to its screen. */
    public boolean isViewAttached() {
        return mView != null && mView.isAdded();
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** After the view's screen is created (the view's own onActivityCreated calls it). */
    public void onActivityCreated(Bundle savedInstanceState) {
    }
}
