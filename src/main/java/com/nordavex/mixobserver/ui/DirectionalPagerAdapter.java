/*
 * Supplies a fixed number of pages to a ViewPager, building a PageModule for each position on
 * demand and keeping it in a map while it is attached. Each page is added to the DownloadManager
 * listener queue when created and removed when destroyed, so only attached pages stay in that
 * queue.
 */
package com.nordavex.mixobserver.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nordavex.mixobserver.download.DownloadManager;
import com.nordavex.mixobserver.entity.GotoPageListener;

import java.util.HashMap;

public class DirectionalPagerAdapter extends PagerAdapter {

	private Context mContext;
	private GotoPageListener mListener;
	private HashMap<Integer, PageModule> mPages;
	private int mIndex;
	private int mCount;
	private int mPosition;

	public DirectionalPagerAdapter(Context context, GotoPageListener listener, int index, int count) {
		mContext = context;
		mListener = listener;
		this.mIndex = index;
		this.mCount = count;
		mPages = new HashMap<Integer, PageModule>();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Every page gets the adapter's same index and differs only by position.
		PageModule page = new PageModule(mContext, mIndex, position, mListener);
		mPages.put(position, page);
		DownloadManager downloadManager = DownloadManager.getInstance();
		downloadManager.addListenerQueue(page);
		container.addView(page);
		// The page is both the view and the returned key object, which is why isViewFromObject
		// compares by identity.
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		DownloadManager downloadManager = DownloadManager.getInstance();
		downloadManager.delListenerQueue(mPages.get(position));
		mPages.remove(position);
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Returns null for positions that are not currently instantiated.
	 */
	public PageModule getPage(int position){
		return mPages.get(position);
	}
	
	/**
	 * Stored for callers only; the adapter itself never reads it.
	 */
	public void setCurrentPosition(int position){
		mPosition = position;
	}

	public int getCurrentPosition(){
		return mPosition;
	}


}
