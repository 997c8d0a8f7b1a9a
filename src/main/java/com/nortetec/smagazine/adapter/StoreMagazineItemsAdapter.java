/*
 * Fills a grid with one group of magazine issues. Each cell shows a cover loaded through the
 * shared ImageLoader at a quarter of screen width, the issue label with an optional type name, the
 * publish date, and the mix size in megabytes. Clicking a cell logs the magazine and item ids and
 * passes the item id to the hosting StoreDetailsActivity, so the adapter's Context must be that
 * activity. A failed cover load deletes files named by the URI's MD5 hash.
 */
package com.nortetec.smagazine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.Mci3MLogUtil;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StoreDetailsActivity;
import com.nortetec.smagazine.engine.data.SingleMagazineInfo;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nortetec.smagazine.utils.SizedImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class StoreMagazineItemsAdapter extends BaseAdapter {
	private ArrayList<SingleMagazineInfo> mMagazineList;
	private Context mContext;
	private Mci3MLogUtil m_log=Mci3MLogUtil.getLogger(StoreMagazineItemsAdapter.class);
	/**
	 * Shared logger from MixPlayerApplication, read once when the adapter is created.
	 */
	private final LogInterface mmmLog = MixPlayerApplication.mmmLog;
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions options;// 显示图片的配置
	
	
	private LayoutInflater mInflater; // LayoutInflater
	/**
	 * Holds whichever item getView bound last; the click listener looks items up by position
	 * instead, so later binds do not change what a click reports.
	 */
	private SingleMagazineInfo actionItemBean;
	public StoreMagazineItemsAdapter(ArrayList<SingleMagazineInfo> magazineList, Context context) {
		this.mMagazineList = magazineList;
		this.mContext = context;
		if(this.mImageLoader == null ) {
			this.mImageLoader = ImageLoader.getInstance();			
		}
		// Cached in memory and on disc, with the view reset before each load so recycled cells
		// drop the old cover.
		options = new DisplayImageOptions.Builder()        				
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.build();
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Expects a non-null list.
		return mMagazineList.size();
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
			convertView = mInflater.inflate(R.layout.store_detail_adapter, null);
			viewHolder.img = (ImageView)convertView.findViewById(R.id.adimg);
			viewHolder.tv = (TextView)convertView.findViewById(R.id.adtv);
			viewHolder.publishDateTv=(TextView) convertView.findViewById(R.id.publish_date_tv);
			viewHolder.sizeTv=(TextView) convertView.findViewById(R.id.size_tv);
			convertView.setTag(viewHolder);
		}
		actionItemBean = mMagazineList.get(position);
		viewHolder = (ViewHolder) convertView.getTag();
		String imageUrl=CommonUtils.getValidImageUrl(mContext, actionItemBean.getItemCover());
		
		// 获得手机屏幕像素信息
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		// The thumbnail is a quarter of screen width, with height 1.3 times that; a 1080 px wide
		// screen gives 270 by 351.
		int width = displayMetrics.widthPixels / 4;
		int height = (int) (((float)displayMetrics.widthPixels) * 1.3f / 4f);
		
		mImageLoader.displayImage(imageUrl,	new SizedImageViewAware(viewHolder.img,new ImageSize(width,height),true),options,
				new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// An empty URI has nothing to hash, so cleanup is skipped.
				if(TextUtils.isEmpty(imageUri)){
					return;
				}
				// The MD5-based name of the failed URI is logged and passed to
				// FileUtils.deleteFiles.
				String fileName=new Md5FileNameGenerator().generate(imageUri);
		    	m_log.print("StoreMagazineItemsAdapter---- displayImage load image failed -- imageUri: "+imageUri+"; fileName: "+fileName);
				
				if(!TextUtils.isEmpty(fileName)){
					FileUtils.deleteFiles(fileName);
				}
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		// The label is the magazine_issue format filled with Issue, followed by a space and the
		// type name only when the name is non-empty and the type is not 0.
		String issueName=String.format(mContext.getString(R.string.magazine_issue), actionItemBean.Issue);
		if(!TextUtils.isEmpty(actionItemBean.getItemTypeName())&&actionItemBean.getItemType()!=0){
			issueName+= " "+ actionItemBean.getItemTypeName();
		}
		viewHolder.tv.setText(issueName);
		// The server publish date is reformatted to yyyy.MM.dd, and the size is the mix length
		// converted by CommonUtils with an "M" suffix.
		viewHolder.publishDateTv.setText(CommonUtils.changeServerStringToGMTDate(actionItemBean.getPublishDate(),"yyyy.MM.dd"));
		viewHolder.sizeTv.setText(CommonUtils.convertLongToMBStr(actionItemBean.getMixLength())+"M");
		
		// A new listener is set on each bind, replacing the one left from the view's previous
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  	// Uses the captured position, so the item is looked up in the list when the click
			  	// happens.
			  	Log.d("MMMagazine", "showMagazineDetail. MagazineId: "+mMagazineList.get(position).getMagazineId()+",itemId:"+mMagazineList.get(position).getItemId());
		    	// Both ids go to the shared logger as strings before the activity switches to the
		    	// clicked item.
		    	mmmLog.getlog("showMagazineDetail", mMagazineList.get(position).getMagazineId()+"","" +mMagazineList.get(position).getItemId());
		    	((StoreDetailsActivity)mContext).setCurrentMagazine(mMagazineList.get(position).getItemId());
				
			}
		});

		return convertView;
	}
	public interface onImageDownLoadComplete {
		void onComplete();
	}
	private class ViewHolder {
		private ImageView img;
		private TextView tv;
		private TextView publishDateTv;
		private TextView sizeTv;
	}
}
