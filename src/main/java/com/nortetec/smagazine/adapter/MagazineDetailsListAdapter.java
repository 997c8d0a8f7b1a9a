/*
 * Renders a list grouped by year. Each row takes one inner list of SingleMagazineInfo, shows the
 * first entry's year in a TextView, and fills a nested MagazineGridView with a fresh
 * StoreMagazineItemsAdapter built over that inner list. Row views are inflated once and reused
 * through a ViewHolder stored as the view's tag.
 */
package com.nortetec.smagazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.engine.data.SingleMagazineInfo;
import com.nortetec.smagazine.widget.MagazineGridView;

import java.util.ArrayList;

public class MagazineDetailsListAdapter extends BaseAdapter {
	private ArrayList<ArrayList<SingleMagazineInfo>> mMagazineList;
	private Context mContext;
	private LayoutInflater mInflater; // LayoutInflater
	private ArrayList<SingleMagazineInfo> actionItemBean;
	public MagazineDetailsListAdapter(
			ArrayList<ArrayList<SingleMagazineInfo>> magazineList, Context context) {
		this.mMagazineList = magazineList;
		this.mContext = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Swaps in a new outer list without calling notifyDataSetChanged, so rows reflect it only
	 * after the caller notifies.
	 */
	public void setData(ArrayList<ArrayList<SingleMagazineInfo>> magazineList) {
		mMagazineList = magazineList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows; getItem and getView make no such check.
		return null == mMagazineList ? 0 : mMagazineList.size();
		
	}
	@Override
	public Object getItem(int position) {
		return mMagazineList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.magazinelistadapter, null);
			viewHolder.years = (TextView)convertView.findViewById(R.id.id_year);
			viewHolder.magazines = (MagazineGridView)convertView.findViewById(R.id.id_gridView);
			convertView.setTag(viewHolder);
		}
		// Each inner list must hold at least one entry, because the year label reads element 0.
		actionItemBean = mMagazineList.get(position);
		viewHolder = (ViewHolder) convertView.getTag();
		
		viewHolder.years.setText(actionItemBean.get(0).getItemYear() +"");
		// A new grid adapter is built on every bind, so a recycled row's grid shows the current
		// position's issues and not the ones it held before.
		viewHolder.magazines.setAdapter(new StoreMagazineItemsAdapter(actionItemBean,mContext));
		return convertView;
	}
	public interface onImageDownLoadComplete {
		void onComplete();
	}
	private class ViewHolder {
		private MagazineGridView magazines;
		private TextView years;
	}
	
}
