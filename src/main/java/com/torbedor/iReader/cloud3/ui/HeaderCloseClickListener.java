package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Closing the reserved books' tip keeps it closed for good.
 */
class HeaderCloseClickListener implements View.OnClickListener {
	final CloudFragment fragment;

	HeaderCloseClickListener(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		SPHelper.getInstance().setBoolean(CloudFragment.RESERVE_HEADER_SHOW_KEY, true);
		fragment.reserveHeaderView.setVisibility(View.GONE);
	}
}
