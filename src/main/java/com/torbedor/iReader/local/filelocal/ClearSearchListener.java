package com.torbedor.iReader.local.filelocal;

import android.view.View;

/**
 * The search field's clear button empties the field.
 */
class ClearSearchListener implements View.OnClickListener {

	final LocalBookFragment fragment;

	ClearSearchListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.searchEdit.setText("");
	}
}
