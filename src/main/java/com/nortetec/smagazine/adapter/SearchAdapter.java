package com.nortetec.smagazine.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.engine.data.MagazineInfo;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid cells of the magazine search results: cover and name, the same cell as the store rows.
 * Taps are handled by the grid's item click listener.
 */
public class SearchAdapter extends BaseAdapter {
	private List<MagazineInfo> mMagazineList;
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public SearchAdapter(List<MagazineInfo> list, Context context) {
		mMagazineList = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true).build();
	}

	public void setDataList(List<MagazineInfo> list) {
		mMagazineList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMagazineList == null ? 0 : mMagazineList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_fragment_store_new_data, null);
			holder.img = (ImageView) convertView.findViewById(R.id.id_adapter_fragment_store_new_data_middle_adimg);
			holder.tv = (TextView) convertView.findViewById(R.id.id_adapter_fragment_store_new_data_middle_adtv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MagazineInfo magazine = mMagazineList.get(position);
		if (magazine != null) {
			holder.tv.setText(magazine.getMagazineName());
			// Covers are sized like the store cells: a third of the screen width.
			DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
			int width = displayMetrics.widthPixels / 3;
			holder.img.setMaxWidth(width);
			String imageUrl = CommonUtils.getValidImageUrl(mContext, magazine.getItemCover());
			mImageLoader.displayImage(imageUrl, holder.img, options, new BrokenCacheListener());
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
		private TextView tv;
	}
}
