package com.nortetec.smagazine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.engine.data.AdInfo;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Images of the store's ad banner. The count is Integer.MAX_VALUE as soon as there is an ad, and
 * position n shows ad n % size, so the gallery can loop in both directions.
 */
public class ADImageAdapter extends BaseAdapter {

	/**
	 * Called once an ad image has been loaded, so the banner can start advancing.
	 */
	public interface onImageDownLoadComplete {
		public void onComplete();
	}

	private List<AdInfo> mADList;
	private Context mContext;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private onImageDownLoadComplete mImageDownLoadComplete;
	private List<ImageView> mImageViews = new ArrayList<ImageView>();

	public ADImageAdapter(List<AdInfo> list, Context context) {
		mADList = list;
		mContext = context;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	public void setDataList(List<AdInfo> list) {
		mADList = list;
	}

	public void setImageDownLoadComplete(onImageDownLoadComplete imageDownLoadComplete) {
		mImageDownLoadComplete = imageDownLoadComplete;
	}

	@Override
	public int getCount() {
		return (mADList == null || mADList.isEmpty()) ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		if (mADList == null || mADList.isEmpty()) {
			return null;
		}
		return mADList.get(position % mADList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			mImageViews.add(imageView);
		} else {
			imageView = (ImageView) convertView;
		}

		AdInfo adInfo = (AdInfo) getItem(position);
		if (adInfo != null) {
			String imageUrl = CommonUtils.getValidImageUrl(mContext, adInfo.getImg());
			mImageLoader.displayImage(imageUrl, imageView, options, new BrokenCacheListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (mImageDownLoadComplete != null) {
						mImageDownLoadComplete.onComplete();
						// Only the first image starts the banner timer.
						mImageDownLoadComplete = null;
					}
				}
			});
		}
		return imageView;
	}

	/**
	 * Stops pending loads and drops the images, called when the store view is destroyed.
	 */
	public void releaseResource() {
		for (ImageView imageView : mImageViews) {
			mImageLoader.cancelDisplayTask(imageView);
			imageView.setImageDrawable(null);
		}
		mImageViews.clear();
		mImageDownLoadComplete = null;
	}
}
