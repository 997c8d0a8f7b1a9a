package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.TextView;

/**
 * A tap on the title opens the menu of the two lists.
 */
class TitleClickListener implements View.OnClickListener {

	final LocalBookFragment fragment;

	TitleClickListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showTitleMenu((TextView) v);
	}
}
