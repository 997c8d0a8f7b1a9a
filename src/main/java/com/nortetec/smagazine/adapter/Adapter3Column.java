/*
 * Shows featured magazine items as cover tiles sized for three columns, each with the magazine
 * name below it. Covers load through Universal Image Loader with memory and disk caching. After a
 * failed load, the adapter passes the MD5-based cache file name for that URI to
 * FileUtils.deleteFiles. Tapping a tile logs an analytics event through TCAgent and opens
 * StoreDetailsActivity with the magazine id, item id and title. setDataList swaps the backing list
 * and refreshes the views.
 */
package com.nortetec.smagazine.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StoreDetailsActivity;
import com.nortetec.smagazine.engine.data.FeaturedItemsInfo;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class Adapter3Column extends BaseAdapter {

	/**
	 * The list may be null, in which case getCount reports zero; getItem and getView expect a
	 * position inside the list.
	 */
	private List<FeaturedItemsInfo> thisDataList;
	private Context mContext;

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	private int coverWidth, coverHeight;

	public Adapter3Column(Context context, List<FeaturedItemsInfo> List) {
		this.mContext = context;
		this.thisDataList = List;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).build();

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Screen width minus four store margins, split three ways; for example, a 1080 px width
		// with a 12 px margin gives (1080 - 48) / 3 = 344 px.
		coverWidth = (dm.widthPixels - 4 * mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_store_margin)) / 3;
		// Covers use a 1.3 height-to-width ratio truncated to int, so 344 px wide gives 447 px
		// tall.
		coverHeight = (int) (coverWidth * 1.3f);
	}

	@Override
	public Object getItem(int position) {
		return thisDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list reference and redraws; passing null leaves the grid empty.
	 */
	public void setDataList(List<FeaturedItemsInfo> List) {
		this.thisDataList = List;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (thisDataList != null && thisDataList.size() >= 1) {
			return thisDataList.size();
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_fragment_store_new_data, null);
			holder.middleLL = (LinearLayout) convertView.findViewById(R.id.id_adapter_fragment_store_new_data_middle_ll);
			holder.imgMiddle = (ImageView) convertView.findViewById(R.id.id_adapter_fragment_store_new_data_middle_adimg);
			holder.tvMiddle = (TextView) convertView.findViewById(R.id.id_adapter_fragment_store_new_data_middle_adtv);
			convertView.setTag(holder);
			// The title's compound drawables are cleared and the cover is fixed to the computed
			// size once per inflated view; recycled views keep both settings.
			holder.tvMiddle.setCompoundDrawables(null, null, null, null);

			holder.imgMiddle.setLayoutParams(new LinearLayout.LayoutParams(coverWidth, coverHeight));
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FeaturedItemsInfo info = thisDataList.get(position);
		if (info != null) {
			// The cover URL passes through CommonUtils.getValidImageUrl before loading;
			// resetViewBeforeLoading clears a recycled view's old cover while the new one loads.
			mImageLoader.displayImage(CommonUtils.getValidImageUrl(mContext, info.getItemCover()), holder.imgMiddle, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Only a non-empty URI that yields a non-empty cache name leads to a delete
					// call.
					if (!TextUtils.isEmpty(imageUri)) {
						String cacheFileName = new Md5FileNameGenerator().generate(imageUri);
						if (!TextUtils.isEmpty(cacheFileName)) {
							FileUtils.deleteFiles(cacheFileName);
						}
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			holder.tvMiddle.setText(info.getMagazineName());

			// The listener captures this position's info, so rebinding a recycled view replaces
			// the previous item's click target.
			holder.middleLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (info != null) {
						TCAgent.onEvent(mContext, "热门推荐_点击封面", info.getMagazineName());
						Intent intent = new Intent(mContext, StoreDetailsActivity.class);
						// StoreDetailsActivity receives magazine_id, item_id and magazine_title as
						// extras in one bundle.
						Bundle bundle = new Bundle();
						bundle.putInt("magazine_id", info.getMagazineId());
						bundle.putInt("item_id", info.getItemId());
						bundle.putString("magazine_title", info.getMagazineName());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			});
		}

		return convertView;
	}

	private class ViewHolder {
		private LinearLayout middleLL;
		private ImageView imgMiddle;
		private TextView tvMiddle;
	}
}
