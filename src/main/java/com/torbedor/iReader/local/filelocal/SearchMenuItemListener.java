package com.torbedor.iReader.local.filelocal;

import android.widget.TextView;

/**
 * A list chosen in the title's menu (0 all books, 1 folders) is shown, with its title.
 */
class SearchMenuItemListener implements ListMenu.OnItemSelectedListener {

	final LocalBookFragment fragment;
	final TextView titleView;

	SearchMenuItemListener(LocalBookFragment fragment, TextView titleView) {
		this.fragment = fragment;
		this.titleView = titleView;
	}

	@Override
	public void onItemSelected(int index) {
		fragment.tabIndex = index;
		fragment.viewPager.setCurrentItem(index);
		fragment.viewPager.setScrollIndex(index);
		titleView.setText(fragment.getTabTitle(index));
		fragment.refreshTabBar();
		fragment.searchDialog.dismiss();
	}
}
