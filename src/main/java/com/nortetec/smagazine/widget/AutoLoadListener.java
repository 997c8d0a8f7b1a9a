/*
 * Tracks which list rows are on screen, widened by a margin, and on each scroll state change
 * passes that range to the callback with a flag that is true only when the list is idle.
 */
package com.nortetec.smagazine.widget;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * @Description 底侧列表的OnScrollListener
 */
public class AutoLoadListener implements OnScrollListener {
	private AutoLoadCallBack mCallback;
	private boolean isUpdateImage;
	private int startIndex;
	private int endIndex;
	/**
	 * With first visible 5, 4 visible and range 1, the range is 4 to 10; at the top of the list it
	 * starts at -1.
	 */
	private int cacheCorrectionRange = 1; // 修正更新范围(缓存范围)

	public AutoLoadListener(AutoLoadCallBack callback) {
		mCallback = callback;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		startIndex = firstVisibleItem - cacheCorrectionRange;
		endIndex = firstVisibleItem + visibleItemCount + cacheCorrectionRange;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An unlisted state keeps the previous flag, and both indices stay 0 until onScroll has
		// run.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			isUpdateImage = false;
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			isUpdateImage = true;
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isUpdateImage = false;
			break;
		default:
			break;
		}
		// call back Interface
		mCallback
				.updateAdapter(isUpdateImage, startIndex, endIndex);
	}

	public interface AutoLoadCallBack {
		/**
		 * update adapter's data，based on the listView's state and scrolled
		 * index.
		 */
		public void updateAdapter(boolean isUpdateImage, int startIndex,
				int endIndex);
	}
}
