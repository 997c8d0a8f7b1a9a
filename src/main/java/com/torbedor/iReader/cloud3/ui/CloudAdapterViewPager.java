package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.local.ui.AdapterViewPager;

import java.util.List;

/**
 * The cloud shelf's three pages (books, albums, reserved books; AdapterViewPager) and their tab titles.
 */
public class CloudAdapterViewPager extends AdapterViewPager {
	private static final int[] TITLES = {R.string.cloud_tab_books, R.string.cloud_tab_albums, R.string.cloud_tab_recent};

	public CloudAdapterViewPager(List<View> pages) {
		super(pages);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return APP.getString(TITLES[position]);
	}
}
