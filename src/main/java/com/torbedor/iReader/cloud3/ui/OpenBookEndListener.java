package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import com.torbedor.iReader.ui.extension.view.OpenBookView;

/**
 * The book has closed again: the shelf shows.
 */
class OpenBookEndListener implements OpenBookView.AnimListener {
	final CloudFragment fragment;

	OpenBookEndListener(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimEnd() {
		fragment.openBookView.setVisibility(View.GONE);
	}
}
