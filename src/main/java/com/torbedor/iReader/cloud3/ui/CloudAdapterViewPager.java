package com.torbedor.iReader.cloud3.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import java.util.List;

/**
 * The cloud shelf's three pages (books, albums, reserved books) and their tab titles.
 */
public class CloudAdapterViewPager extends PagerAdapter {
	private static final int[] TITLES = {R.string.cloud_tab_books, R.string.cloud_tab_albums, R.string.cloud_tab_recent};
	private final List<View> pages;

	public CloudAdapterViewPager(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return APP.getString(TITLES[position]);
	}
}
