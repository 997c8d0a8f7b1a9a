package com.torbedor.iReader.cloud3.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.torbedor.iReader.cloud3.vo.AlreBexList;
import com.torbedor.iReader.cloud3.vo.CloudItem;
import com.torbedor.iReader.widget.BottomNavigationLayout;
import com.torbedor.iReader.widget.CloudTopEditLayout;

import anim.AnimUtil;

/**
 * A long press on a row starts the page's edit mode with that row selected: the edit bar slides
 * over the title (cancel, select all) and the bottom bar up (delete the selected rows).
 */
class LongClickListenerImpl implements View.OnLongClickListener {
	final CloudFragment fragment;

	LongClickListenerImpl(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View v) {
		final BaseCloudAdapter adapter = fragment.getCurrentAdapter();
		if (adapter.isEditMode || !(v.getTag() instanceof CloudItem)) {
			return false;
		}
		adapter.isEditMode = true;
		fragment.viewPager.setCanScroll(false);
		int headerHeight = fragment.headerLayout.getHeight();
		if (fragment.topEditLayout == null) {
			fragment.topEditLayout = new CloudTopEditLayout(fragment.getActivity());
			fragment.rootLayout.addView(fragment.topEditLayout, new RelativeLayout.LayoutParams(-1, headerHeight));
			fragment.bottomNavigation = new BottomNavigationLayout(fragment.getActivity());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			fragment.rootLayout.addView(fragment.bottomNavigation, params);
			fragment.bottomShadowView = new View(fragment.getActivity());
		}
		fragment.topEditLayout.getCancelView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fragment.onBackPress();
			}
		});
		fragment.topEditLayout.getSelectAllView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				adapter.selectAll();
			}
		});
		fragment.bottomNavigation.getDeleteButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				for (CloudItem item : adapter.getSelected()) {
					if (item instanceof AlreBexList.AlreBexItem) {
						fragment.getPresenter().removeBook((AlreBexList.AlreBexItem) item);
					} else {
						adapter.data.remove(item);
					}
				}
				adapter.notifyDataSetChanged();
				fragment.onBackPress();
			}
		});
		fragment.topEditLayout.setVisibility(View.VISIBLE);
		fragment.bottomNavigation.setVisibility(View.VISIBLE);
		AnimUtil.startAnim(fragment.topEditLayout, 0, 1, -headerHeight, 0, CloudFragment.ANIM_DURATION, null);
		adapter.toggleSelected((CloudItem) v.getTag());
		return true;
	}
}
