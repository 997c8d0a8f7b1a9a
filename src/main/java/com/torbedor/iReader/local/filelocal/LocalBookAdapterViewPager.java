/*
 * Pages through a fixed list of pre-built views, each page's key object being its view, and titles
 * the first two pages from string resources.
 */
package com.torbedor.iReader.local.filelocal;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import java.util.List;

public class LocalBookAdapterViewPager extends PagerAdapter {

	private List<View> views;

	public LocalBookAdapterViewPager(List<View> views) {
		this.views = views;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return views == null ? 0 : views.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view so instantiateItem can add the same instance again later.
		container.removeView(views.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = "";
		// Position 0 uses the right menu string and position 1 the left; any other position gets
		// an empty title.
		switch (position) {
		case 0:
			title = APP.getString(R.string.local_book_bar_menu_right);
			break;
		case 1:
			title = APP.getString(R.string.local_book_bar_menu_left);
			break;
		default:
			title = "";
			break;
		}
		return title;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

}
