/*
 * Shows bought magazines as selectable rows and tracks which ones are picked. The selection lives
 * in itemSelectedHashSet: getView reads it to set each checkbox, the checkbox listener adds and
 * removes entries, setAllDataChecked fills it in bulk and setDataInit clears it, while
 * getCheckedList copies it out. isAllChecked records whether everything counts as chosen and
 * decides whether setAllDataChecked selects or clears. Covers load through the shared ImageLoader
 * at a third of screen width, and a failed load deletes files named by the URI's MD5 hash. An
 * onCheckedListener must be registered before checkboxes change, since every change reports the
 * new count to it.
 */
package com.nortetec.smagazine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordavex.mixobserver.Mci3MLogUtil;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.data.MyBoughtMagazine;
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
import java.util.HashSet;
import java.util.List;

public class RecoveryBoughtAdapter extends BaseAdapter {
	protected ImageLoader mImageLoader;
	private List<MyBoughtMagazine> mRecoveryBoughtList;
	private onCheckedListener mOnCheckedListener;
	private Context mContext;
	private Mci3MLogUtil m_log=Mci3MLogUtil.getLogger(RecoveryBoughtAdapter.class);
	private LayoutInflater mInflater; // LayoutInflater
	private boolean isAllChecked = false;
	private boolean isShowOperateFl = true;//是否显示管理Fl
	/**
	 * Being a HashSet, membership relies on MyBoughtMagazine's equals and hashCode, and each
	 * magazine is held at most once.
	 */
	private HashSet<MyBoughtMagazine> itemSelectedHashSet = new HashSet<MyBoughtMagazine>();
	protected DisplayImageOptions options;// 显示图片的配置

	public void setOnCheckedListener(onCheckedListener onCheckedListener) {
		mOnCheckedListener = onCheckedListener;
	}

	public RecoveryBoughtAdapter(List<MyBoughtMagazine> magazineList,
			Context context) {
		this.mRecoveryBoughtList = magazineList;
		this.mContext = context;
		if (this.mImageLoader == null) {
			this.mImageLoader = ImageLoader.getInstance();
		}
		// Memory and disc caching, with the view reset before each load so a recycled row does not
		// show the previous cover while the new one loads.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true).build();

		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setDataList(List<MyBoughtMagazine> magazineList) {
		this.mRecoveryBoughtList = magazineList;
		notifyDataSetChanged();
	}

	/**
	 * Acts as a toggle: when isAllChecked is false it selects every magazine outside the bookshelf
	 * that has a usable mix URL; otherwise it only clears the selection and resets the flag.
	 * Example with 5 items, 2 in the bookshelf, 2 with mix URLs and 1 without: tempList holds 2,
	 * and 5 > 2+2, so the partial toast shows, isAllChecked drops back to false, and the 2 stay
	 * selected.
	 */
	public void setAllDataChecked() {
		// 这里只勾选点有mixurl的杂志
		if (null != mRecoveryBoughtList) {
			// Cleared up front in both branches, so the clearing call ends with an empty
			// selection.
			itemSelectedHashSet.clear();
			if (!isAllChecked) {
				isAllChecked = true;
				List<MyBoughtMagazine> tempList = new ArrayList<MyBoughtMagazine>();
				List<MyBoughtMagazine> inBookShelfList = new ArrayList<MyBoughtMagazine>();
				
				for (MyBoughtMagazine magazine : mRecoveryBoughtList) {
					// Resolved for every magazine, but only consulted for those outside the
					// bookshelf.
					String mixUrl = CommonUtils.getValidItemUrl(mContext, magazine.getOnlineMixPath());
					if(!magazine.isInBookShelf()){
						if (null != mixUrl && !"".equals(mixUrl)) {
							tempList.add(magazine);
						}
					}else{
						inBookShelfList.add(magazine);
					}
				}
				// Nothing selectable: device types 1 and 2 get a toast, others stay silent, and
				// the flag is reset so the next call selects again instead of clearing.
				if(tempList.size()==0){
					switch (Configs.getDeviceType(mContext)) {
					case 1:
					case 2:
						Toast.makeText(mContext, mContext.getString(R.string.recovery_bought_all_no_data),
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					isAllChecked = false;
				}else if(mRecoveryBoughtList.size()>tempList.size()+inBookShelfList.size()){
					switch (Configs.getDeviceType(mContext)) {
					case 1:
						Toast.makeText(mContext, String.format(
								mContext.getResources().getString(R.string.recovery_bought_part_no_data),
								mContext.getResources().getString(R.string.recovery_bought_pad)),
								Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(
								mContext,
								String.format(
										mContext.getResources().getString(R.string.recovery_bought_part_no_data),
										mContext.getResources().getString(R.string.recovery_bought_phone)),
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					isAllChecked = false;
				}else if(mRecoveryBoughtList.size()==tempList.size()+inBookShelfList.size()){
					// Every magazine is either selectable or on the bookshelf, but bookshelf items
					// cannot be picked, so the flag stays true only when none are on the
					// bookshelf.
					if(inBookShelfList.size()>0){
						isAllChecked = false;
					}
					
				}
				// Runs after every outcome above; with an empty tempList it adds nothing.
				itemSelectedHashSet.addAll(tempList);
			} else {
				isAllChecked = false;
			}
			notifyDataSetChanged();
		}
	}

	public void setShowOperateFl(boolean b) {
		isShowOperateFl = b;
		notifyDataSetChanged();
	}

	public boolean getIsShowOperateFl() {
		return isShowOperateFl;
	}

	@Override
	public int getCount() {
		// Null and empty lists both give zero rows.
		if (null != mRecoveryBoughtList && mRecoveryBoughtList.size() >= 1) {
			return mRecoveryBoughtList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final MyBoughtMagazine tempMagazine = mRecoveryBoughtList.get(position);
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_recovery_bought,
					null);
			viewHolder.coverIv = (ImageView) convertView
					.findViewById(R.id.id_recovery_bought_cover_iv);
			viewHolder.mAlreadyInbookShelfFl=(FrameLayout) convertView.findViewById(R.id.id_recovery_bought_cover_info_fl);
			viewHolder.operateCheckIv = (CheckBox) convertView
					.findViewById(R.id.id_recovery_bought_operate_check_iv);
			viewHolder.magazineNameTv = (TextView) convertView
					.findViewById(R.id.id_recovery_bought_magazine_name_tv);
			viewHolder.issue = (TextView) convertView
					.findViewById(R.id.recovery_bought_magazine_issue);
			convertView.setTag(viewHolder);
		}

		viewHolder = (ViewHolder) convertView.getTag();
		// The checkbox carries its magazine as a tag, so the listener reads the row's current item
		// even on a recycled view.
		viewHolder.operateCheckIv.setTag(tempMagazine);
		
		// Bookshelf items show the overlay and hide the checkbox, so they cannot be toggled from
		// the row.
		if(tempMagazine.isInBookShelf()){
			viewHolder.mAlreadyInbookShelfFl.setVisibility(View.VISIBLE);
			viewHolder.operateCheckIv.setVisibility(View.GONE);
		}else{
			viewHolder.mAlreadyInbookShelfFl.setVisibility(View.GONE);
			viewHolder.operateCheckIv.setVisibility(View.VISIBLE);
		}
		viewHolder.magazineNameTv.setText(tempMagazine.getTitle());
		
		// Builds the year, a space, the formatted issue text, and then a space and the type name
		// only when the name is non-empty and the type is not 0.
		StringBuilder issue =new StringBuilder(tempMagazine.getItemYear()+"");
		issue.append(" ").append(String.format(mContext.getString(R.string.magazine_issue), tempMagazine.getIssue()));
		if(!TextUtils.isEmpty(tempMagazine.getItemTypeName())&&tempMagazine.getItemType()!=0){
			issue.append(" ").append(tempMagazine.getItemTypeName());
		}
		viewHolder.issue.setText(issue);
		
		// Checked state comes only from the selection set, so changes from setAllDataChecked or
		// setDataInit appear on the next bind.
		if (itemSelectedHashSet.contains(tempMagazine)) {
			viewHolder.operateCheckIv.setChecked(true);
		} else {
			viewHolder.operateCheckIv.setChecked(false);
		}
		// 获得手机屏幕尺寸像素
		
		String imageUrl = CommonUtils.getValidImageUrl(mContext, tempMagazine.getItemCover());
		
		DisplayMetrics displayMetrics = mContext.getResources()
				.getDisplayMetrics();
		// The thumbnail is one third of screen width, with height 1.3 times that; a 1080 px wide
		// screen gives 360 by 468.
		int width = displayMetrics.widthPixels / 3;
		int height = (int) (((float) displayMetrics.widthPixels) * 1.3f / 3f);
		mImageLoader.displayImage(imageUrl,		
				new SizedImageViewAware(viewHolder.coverIv, new ImageSize(width,
						height), true), options, new ImageLoadingListener() {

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
						// The URI's MD5-based name is logged and passed to FileUtils.deleteFiles.
						String fileName=new Md5FileNameGenerator().generate(imageUri);
				    	m_log.print("RecoveryBoughtAdapter---- displayImage load image failed -- imageUri: "+imageUri+"; fileName: "+fileName);
						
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

		viewHolder.operateCheckIv
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						MyBoughtMagazine bookShelfMagazine = (MyBoughtMagazine) buttonView
								.getTag();
						// Adds or removes the tagged magazine; the contains checks leave the set
						// untouched when it already matches.
						if (isChecked) {
							if (!itemSelectedHashSet
									.contains(bookShelfMagazine)) {
								itemSelectedHashSet.add(bookShelfMagazine);
							}
						} else {
							if (itemSelectedHashSet
									.contains(bookShelfMagazine)) {
								itemSelectedHashSet.remove(bookShelfMagazine);
							}
						}
						// All-checked only when the set size equals the whole list, bookshelf
						// items included.
						if (mRecoveryBoughtList.size() > 0
								&& itemSelectedHashSet.size() == mRecoveryBoughtList
										.size()) {
							isAllChecked = true;
						} else {
							isAllChecked = false;
						}
						// Reports the new selection count, so mOnCheckedListener must have been
						// set beforehand.
						mOnCheckedListener.onChecked(itemSelectedHashSet
								.size());
					}
				});
		// The box ignores direct taps, so its state changes only through setChecked.
		viewHolder.operateCheckIv.setClickable(false);
		return convertView;
	}

	private class ViewHolder {
		public ImageView coverIv;
		public TextView magazineNameTv;
		public TextView issue;
		public FrameLayout mAlreadyInbookShelfFl;		
		public CheckBox operateCheckIv;
	}

	/**
	 * Clears the selection and the flag without notifying, so rows update on their next bind.
	 */
	public void setDataInit() {
		isAllChecked = false;
		itemSelectedHashSet.clear();
	}

	/**
	 * Returns a fresh list, so changing it does not alter the selection; order follows HashSet
	 * iteration, not list order.
	 */
	public List<MyBoughtMagazine> getCheckedList() {
		List<MyBoughtMagazine> tempList = new ArrayList<MyBoughtMagazine>();
		tempList.addAll(itemSelectedHashSet);
		return tempList;
	}

	public boolean getIsAllChecked() {
		return isAllChecked;
	}

	/**
	 * Sets only the flag; the selection set and the rows stay as they are.
	 */
	public void setIsAllChecked(boolean isCheck) {
		isAllChecked = isCheck;
	}

	public interface onCheckedListener {
		void onChecked(int size);
	}
}
