/*
 * Binds a list of BookShelfMagazine records to rows of a bookshelf view: the list is sorted when
 * the adapter is built and on each setDataList call, and getView fills a recycled row with cover,
 * title, issue label and a status panel chosen by the magazine's state. A current state above 1
 * selects the full-download branch; otherwise the trial state picks the panel. A shared selection
 * set backs the checkbox mode, which setShowOperateFl and setAllDataChecked switch on, and its
 * size is reported through onCheckedListener. The download service binder and the fragment are
 * injected after construction and change what the rows show and do when clicked.
 */
package com.nortetec.smagazine.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.Mci3MLogUtil;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.BookshelfFragment;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StoreDetailsActivity;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.downloadservice.DownloadService;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;
import com.nortetec.smagazine.utils.NetworkUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nortetec.smagazine.utils.SizedImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Keeps the list reference it is given rather than a copy, so Collections.sort reorders the
 * caller's list in place.
 */
public class BookShelfMagazineAdapter extends BaseAdapter {

	private Mci3MLogUtil m_log = Mci3MLogUtil
			.getLogger(BookShelfMagazineAdapter.class);
	/**
	 * Shared log interface, used here only to record clicks on the buy-full panel of state 108.
	 */
	private final LogInterface mmmLog = MixPlayerApplication.mmmLog;

	/**
	 * May be null, in which case getCount reports 0 rows.
	 */
	private List<BookShelfMagazine> mBookShelfMagazineList;
	private Context mContext;

	/**
	 * May stay null; in states 3 and 102 a null binder makes the row show the pause icon.
	 */
	private DownloadService.SimpleBinder mSimpleBinder;

	/**
	 * onCheckedChanged calls this directly, so it must be set before any checkbox changes state.
	 */
	private onCheckedListener mOnCheckedListener;

	/**
	 * Toggled by setAllDataChecked to decide whether the next call selects every item or clears
	 * the selection.
	 */
	private boolean isAllChecked = false;
	/**
	 * True shows the per-row status panel; false hides it and shows the selection checkboxes
	 * instead.
	 */
	private boolean isShowOperateFl = true;
	private LayoutInflater mInflater;

	/**
	 * Membership uses BookShelfMagazine's equals and hashCode, so adding the same record twice
	 * keeps a single entry.
	 */
	private HashSet<BookShelfMagazine> itemSelectedHashSet = new HashSet<BookShelfMagazine>();

	protected ImageLoader mImageLoader;
	protected DisplayImageOptions options;

	/**
	 * Used for the mobile-network confirmation dialog in state 11; while null, that click skips
	 * the dialog.
	 */
	private BookshelfFragment mBookshelfFragment;

	public BookShelfMagazineAdapter(List<BookShelfMagazine> dataList,
			Context context) {
		super();
		mBookShelfMagazineList = dataList;
		if (mBookShelfMagazineList != null) {
			MagazineComparator comparator = new MagazineComparator();
			Collections.sort(mBookShelfMagazineList, comparator);
		}
		mContext = context;
		if (mImageLoader == null) {
			mImageLoader = ImageLoader.getInstance();
		}
		// Covers are cached in memory and on disc, and resetViewBeforeLoading clears a recycled
		// ImageView so it does not show the previous row's cover while loading.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true).build();

		// Inflater used once per new row in getView.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * set on checked listener
	 * 
	 * @param onCheckedListener
	 */
	public void setOnCheckedListener(onCheckedListener onCheckedListener) {
		this.mOnCheckedListener = onCheckedListener;
	}

	public void setDataList(List<BookShelfMagazine> bookShelfMagazineList) {
		// Always notifies the view, unlike the two-argument form with notify set to false.
		setDataList(bookShelfMagazineList, true);
	}

	/**
	 * @param bookShelfMagazineList
	 * @param notify
	 */
	public void setDataList(List<BookShelfMagazine> bookShelfMagazineList,
			boolean notify) {
		// Passing false for notify lets a caller swap and sort the list and refresh the view later
		// in one step.
		this.mBookShelfMagazineList = bookShelfMagazineList;
		if (mBookShelfMagazineList != null) {
			MagazineComparator comparator = new MagazineComparator();
			Collections.sort(mBookShelfMagazineList, comparator);
		}
		if (notify) {
			this.notifyDataSetChanged();
		}
	}

	public void setDownloadServiceBinder(DownloadService.SimpleBinder simpleBinder) {
		this.mSimpleBinder = simpleBinder;
	}

	public DownloadService.SimpleBinder getDownloadServiceBinder() {
		return mSimpleBinder;
	}

	/**
	 * Acts as a toggle: with three items and isAllChecked false, the set ends with three entries;
	 * a second call leaves it empty. It does nothing while the list is null and does not call
	 * mOnCheckedListener.
	 */
	public void setAllDataChecked() {
		if (mBookShelfMagazineList != null) {
			itemSelectedHashSet.clear();
			if (isAllChecked == false) {
				isAllChecked = true;
				itemSelectedHashSet.addAll(mBookShelfMagazineList);
			} else {
				isAllChecked = false;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Switching to false preselects the item at position, so the list must be non-null and
	 * position a valid index; switching back to true leaves the selection as it is.
	 */
	public void setShowOperateFl(boolean showOperateFl, int position) {
		isShowOperateFl = showOperateFl;
		if(!showOperateFl) {
			itemSelectedHashSet.add(mBookShelfMagazineList.get(position));
		}
		notifyDataSetChanged();
	}

	public boolean getIsShowOperateFl() {
		return isShowOperateFl;
	}
	
	public void setFragment(BookshelfFragment bookshelfFragment){
		mBookshelfFragment = bookshelfFragment;
	}

	/**
	 * Orders rows in two groups; inside the first group the newest start download time comes
	 * first, inside the last group the newest last read time, and a missing time sorts after a
	 * present one. Times are strings read with Long.parseLong, so a non-numeric value throws
	 * NumberFormatException during sorting.
	 */
	public class MagazineComparator implements Comparator<BookShelfMagazine> {

		public int compare(BookShelfMagazine lhs, BookShelfMagazine rhs) {
			int ret = 1;
			if (lhs != null && rhs != null) {
				// magazines in state 9 or trial state 108 are placed after the others
				boolean lhsLast = lhs.getCurrentState() == 9
						|| lhs.getCurrentTrialState() == 108;
				boolean rhsLast = rhs.getCurrentState() == 9
						|| rhs.getCurrentTrialState() == 108;
				if (lhsLast && !rhsLast) {
					ret = 1;
				} else if (!lhsLast && rhsLast) {
					ret = -1;
				} else if (!lhsLast) {
					// newest start download time first
					if (lhs.getStartDownloadTime() != null
							&& rhs.getStartDownloadTime() != null) {
						// For start times "200" and "100" this returns -1, putting the magazine
						// started at 200 ahead.
						if (Long.parseLong(lhs.getStartDownloadTime()) > Long
								.parseLong(rhs.getStartDownloadTime())) {
							ret = -1;
						} else if (Long.parseLong(lhs.getStartDownloadTime()) >= Long
								.parseLong(rhs.getStartDownloadTime())) {
							ret = 0;
						} else {
							ret = 1;
						}
					} else if (lhs.getStartDownloadTime() != null
							&& rhs.getStartDownloadTime() == null) {
						ret = -1;
					} else if (lhs.getStartDownloadTime() == null
							&& rhs.getStartDownloadTime() != null) {
						ret = 1;
					} else {
						ret = 0;
					}
				} else {
					// newest last read time first
					if (lhs.getLastReadTime() != null
							&& rhs.getLastReadTime() != null) {
						if (Long.parseLong(lhs.getLastReadTime()) > Long
								.parseLong(rhs.getLastReadTime())) {
							ret = -1;
							// Every comparison in the last group writes a verbose log line, so
							// sorting a long list logs once per comparison.
							Log.v("SMagazine",
									"Bookshelf ---- > "
											+ lhs.getLastReadTime() + "; "
											+ rhs.getLastReadTime() + "/r/n");
						} else if (Long.parseLong(lhs.getLastReadTime()) == Long
								.parseLong(rhs.getLastReadTime())) {
							ret = 0;
							Log.v("SMagazine",
									"Bookshelf ---- = "
											+ lhs.getLastReadTime() + "; "
											+ rhs.getLastReadTime() + "/r/n");
						} else {
							ret = 1;
							Log.v("SMagazine",
									"Bookshelf ---- < "
											+ lhs.getLastReadTime() + "; "
											+ rhs.getLastReadTime() + "/r/n");
						}
					} else if (lhs.getLastReadTime() != null
							&& rhs.getLastReadTime() == null) {
						ret = -1;
					} else if (lhs.getLastReadTime() == null
							&& rhs.getLastReadTime() != null) {
						ret = 1;
					} else {
						ret = 0;
					}
				}
			} else {
				// A null on either side compares as equal, leaving its position to the sort's
				// stability.
				ret = 0;
			}
			return ret;
		}
	}

	@Override
	public int getCount() {
		// Both a null list and an empty one give zero rows.
		if (mBookShelfMagazineList == null
				|| mBookShelfMagazineList.size() < 1) {
			return 0;
		}
		return mBookShelfMagazineList.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through the adapter; getView and the click handlers read
		// mBookShelfMagazineList by position.
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Read before any view work, so position must be within the list that getCount reported.
		final BookShelfMagazine tempBookShelfMagazine = mBookShelfMagazineList
				.get(position);
		// A new row is inflated and its child views cached in a ViewHolder tag once; recycled rows
		// reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_bookshelf, null);
			holder.bookShelfFl = (FrameLayout) convertView
					.findViewById(R.id.id_book_shelf_fl);
			holder.coverIv = (ImageView) convertView
					.findViewById(R.id.id_book_shelf_cover_iv);
			holder.operateCheckIv = (CheckBox) convertView
					.findViewById(R.id.id_book_shelf_operate_check_iv);
			holder.buyFullLL = (LinearLayout) convertView
					.findViewById(R.id.id_book_shelf_buy_full_ll);
			holder.bookShelfOperateFl = (FrameLayout) convertView
					.findViewById(R.id.id_book_shelf_operate_fl);
			holder.operateIv = (ImageView) convertView
					.findViewById(R.id.id_book_shelf_operate_iv);
			holder.progressTv = (TextView) convertView
					.findViewById(R.id.id_book_shelf_operate_tv);
			holder.sizeTv = (TextView) convertView
					.findViewById(R.id.id_book_shelf_size_tv);
			holder.operatePb = (ProgressBar) convertView
					.findViewById(R.id.id_book_shelf_operate_pb);
			holder.magazineNameTv = (TextView) convertView
					.findViewById(R.id.id_book_shelf_magazine_name_tv);
			holder.magazineIssueTv = (TextView) convertView
					.findViewById(R.id.id_book_shelf_magazine_issue_tv);
			holder.magazineReadFL = (RelativeLayout) convertView
					.findViewById(R.id.id_book_shelf_operate_read_fl);
			holder.pageSizeTv = (TextView) convertView
					.findViewById(R.id.id_book_shelf_size_read_tv);
			holder.pageOperateTv = (TextView) convertView
					.findViewById(R.id.id_book_shelf_read_tv);
			holder.magazineReadLL = (LinearLayout) convertView
					.findViewById(R.id.id_book_shelf_read_LL);
			holder.operateReadPb = (ProgressBar) convertView
					.findViewById(R.id.id_book_shelf_operate_read_pb);
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		// The checkbox carries the record bound to this row, so its listener finds the current
		// magazine even after the view is recycled. Setting the tag before setChecked means a
		// listener still attached from an earlier binding also sees this magazine, and its add or
		// remove just matches what the set already holds.
		holder.operateCheckIv.setTag(tempBookShelfMagazine);
		// The buy-full panel starts hidden on every bind; only trial state 108 shows it again.
		holder.buyFullLL.setVisibility(View.GONE);
		holder.magazineNameTv.setText(tempBookShelfMagazine.getTitle());
		StringBuilder issueName = new StringBuilder();

		// A year of 0 or less is left out; the item type name is appended only when it is
		// non-empty and the item type is non-zero.
		if (tempBookShelfMagazine.getItemYear() > 0) {
			issueName.append(tempBookShelfMagazine.getItemYear()).append(" ");
		}
		issueName.append(String.format(
				mContext.getString(R.string.magazine_issue),
				tempBookShelfMagazine.getIssue()));
		if (!TextUtils.isEmpty(tempBookShelfMagazine.getItemTypeName())
				&& tempBookShelfMagazine.getItemType() != 0) {
			issueName.append(" ").append(tempBookShelfMagazine.getItemTypeName());
		}

		holder.magazineIssueTv.setText(issueName);
		// Recycled rows keep their old checked state, so it is restored from the selection set on
		// every bind.
		if (itemSelectedHashSet.contains(tempBookShelfMagazine)) {
			holder.operateCheckIv.setChecked(true);
		} else {
			holder.operateCheckIv.setChecked(false);
		}

		
		// Rows in any state other than 5 get the title mask background on the operate panel.
		if (tempBookShelfMagazine.getCurrentState() != 5) {
			holder.bookShelfOperateFl.setBackgroundResource(R.color.title_mask);
		}

		if (isShowOperateFl) {
			holder.bookShelfOperateFl.setVisibility(View.VISIBLE);
			holder.operateCheckIv.setVisibility(View.GONE);
		} else {
			holder.magazineReadFL.setVisibility(View.GONE);
			holder.bookShelfOperateFl.setVisibility(View.GONE);
			holder.operateCheckIv.setVisibility(View.VISIBLE);
		}

		// Every status widget is hidden first so that a recycled row drops what its previous state
		// showed; each case below turns on only what it needs.
		holder.operateIv.setVisibility(View.GONE);
		holder.progressTv.setVisibility(View.GONE);
		holder.sizeTv.setVisibility(View.GONE);
		holder.operatePb.setVisibility(View.GONE);
		holder.magazineReadFL.setVisibility(View.GONE);

		// States 2 to 12 are read from getCurrentState with the full-download fields; states 1 and
		// below fall to the trial state and trial fields.
		if (tempBookShelfMagazine.getCurrentState() > 1) {
			/**
			 * download full file and reunzip part file.
			 */
			String downloadUrl = CommonUtils.getValidItemUrl(mContext,
					tempBookShelfMagazine.getOnlineMixPath());
			switch (tempBookShelfMagazine.getCurrentState()) {
			case 2:
				holder.operateIv.setVisibility(View.VISIBLE);
				holder.sizeTv.setVisibility(View.VISIBLE);
				holder.operateIv.setBackgroundResource(R.drawable.pasue_state);
				holder.progressTv.setVisibility(View.VISIBLE);

				// When the downloaded size equals the full length and progress reads 100, the
				// button is hidden and the wait-for-reunzip text shown; otherwise the plain wait
				// text with the pause icon.
				if (tempBookShelfMagazine.getCurrentSize() == tempBookShelfMagazine
						.getOnlineMixLength()
						&& tempBookShelfMagazine.getDownloadProgress() == 100) {
					holder.operateIv.setVisibility(View.GONE);
					holder.progressTv.setText(mContext.getResources()
							.getString(R.string.download_wait_for_reunzip));
				} else {
					holder.operateIv.setVisibility(View.VISIBLE);
					holder.progressTv.setText(mContext.getResources()
							.getString(R.string.download_wait));
				}

				holder.sizeTv.setText(CommonUtils
						.convertLongToMBStr(tempBookShelfMagazine
								.getOnlineMixLength())
						+ "MB");
				break;
			// The download icon appears only when a binder exists and holds no task for this URL;
			// a queued task, or no binder at all, shows the pause icon.
			case 3:
				holder.operateIv.setVisibility(View.VISIBLE);
				holder.sizeTv.setVisibility(View.VISIBLE);
				holder.operatePb.setVisibility(View.VISIBLE);
				if (mSimpleBinder != null
						&& !mSimpleBinder.containsTask(downloadUrl)) {
					holder.operateIv
							.setBackgroundResource(R.drawable.downlaod_state);
				} else {
					holder.operateIv
							.setBackgroundResource(R.drawable.pasue_state);
				}
				// Size text and progress bar both come from the stored current size, total length
				// and progress value.
				holder.sizeTv.setText(CommonUtils.convertDownloadStr(
						tempBookShelfMagazine.getCurrentSize(),
						tempBookShelfMagazine.getOnlineMixLength()));
				holder.operatePb.setProgress(tempBookShelfMagazine
						.getDownloadProgress());
				break;
			// Unlike case 3, the download icon is shown without asking the binder.
			case 4:
				holder.operateIv.setVisibility(View.VISIBLE);
				holder.sizeTv.setVisibility(View.VISIBLE);
				holder.operatePb.setVisibility(View.VISIBLE);
				holder.operateIv
						.setBackgroundResource(R.drawable.downlaod_state);
				holder.sizeTv.setText(CommonUtils.convertDownloadStr(
						tempBookShelfMagazine.getCurrentSize(),
						tempBookShelfMagazine.getOnlineMixLength()));
				holder.operatePb.setProgress(tempBookShelfMagazine
						.getDownloadProgress());
				break;
			// Nothing but the cover, title and issue is shown in state 5.
			case 5:
				holder.bookShelfOperateFl.setVisibility(View.GONE);
				break;
			// Shows the unrar text with no button or size.
			case 7:
				holder.operateIv.setVisibility(View.GONE);
				holder.progressTv.setVisibility(View.VISIBLE);
				holder.progressTv
						.setText(mContext.getResources().getString(R.string.download_unrar));
				holder.sizeTv.setVisibility(View.GONE);
				break;
			// Download error: rotate icon, error text and the total size with an "M" suffix.
			case 6:
				holder.operateIv.setVisibility(View.VISIBLE);
				holder.operateIv.setBackgroundResource(R.drawable.rotate_state);
				holder.progressTv.setVisibility(View.VISIBLE);
				holder.progressTv.setText(mContext.getResources().getString(
						R.string.tips_download_error));
				holder.sizeTv.setVisibility(View.VISIBLE);

				holder.sizeTv.setText(CommonUtils
						.convertLongToMBStr(tempBookShelfMagazine
								.getOnlineMixLength()) + "M");
				break;
			// Same layout as case 6 with the unzip error text.
			case 8:
				holder.operateIv.setVisibility(View.VISIBLE);
				holder.operateIv.setBackgroundResource(R.drawable.rotate_state);
				holder.progressTv.setVisibility(View.VISIBLE);
				holder.progressTv.setText(mContext.getResources().getString(
						R.string.tips_unzip_error));
				holder.sizeTv.setVisibility(View.VISIBLE);

				holder.sizeTv.setText(CommonUtils
						.convertLongToMBStr(tempBookShelfMagazine
								.getOnlineMixLength()) + "M");
				break;
			// State 9 shows neither the operate panel nor the reading panel.
			case 9:
				holder.bookShelfOperateFl.setVisibility(View.GONE);
				holder.magazineReadFL.setVisibility(View.GONE);
				break;
			// The reading panel appears only in operate mode.
			case 10:
				holder.bookShelfOperateFl.setVisibility(View.GONE);
				if (isShowOperateFl) {
					holder.magazineReadFL.setVisibility(View.VISIBLE);
				} else {
					holder.magazineReadFL.setVisibility(View.GONE);
				}
				// The position is captured at bind time; on click the list is read again at that
				// index and the task removal with arguments 11 and true runs only if that item is
				// still in state 10.
				holder.magazineReadLL.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mBookShelfMagazineList.get(position)
								.getCurrentState() == 10) {
							DataEngineContext.getInstance(mContext).removeMagazineInTask(
									mBookShelfMagazineList.get(position),
									mSimpleBinder, 11, true);
							BookShelfMagazineAdapter.this.notifyDataSetChanged();
						}
					}
				});
				holder.pageOperateTv
						.setText(R.string.download_pasue_onread);
				// With both page counts at 0 the page text, the read button and the read progress
				// bar are all hidden.
				if (tempBookShelfMagazine.getCurPageCount() == 0
						&& tempBookShelfMagazine.getTotalPageCount() == 0) {
					holder.pageSizeTv.setVisibility(View.GONE);
					holder.magazineReadLL.setVisibility(View.GONE);
					holder.operateReadPb.setVisibility(View.GONE);
				} else {
					holder.pageSizeTv.setVisibility(View.VISIBLE);
					holder.magazineReadLL.setVisibility(View.VISIBLE);
					holder.operateReadPb.setVisibility(View.VISIBLE);
					initProcessInfo(holder.pageSizeTv, holder.operateReadPb, tempBookShelfMagazine);
				}
				break;
			// The click needs a valid network; without one it shows a toast and does nothing else.
			case 11:
				holder.bookShelfOperateFl.setVisibility(View.GONE);
				if (isShowOperateFl) {
					holder.magazineReadFL.setVisibility(View.VISIBLE);
				} else {
					holder.magazineReadFL.setVisibility(View.GONE);
				}
				holder.pageOperateTv
						.setText(R.string.download_ing_onread);
				holder.magazineReadLL.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!NetworkUtils.hasValidNetwork(mContext, false)) {
							Toast.makeText(mContext,
									mContext.getString(R.string.check_network),
									Toast.LENGTH_LONG).show();
						}else{
							// On a 3G network, with a fragment set, a click opens dialog type 1
							// when Configs.getNetworkMode is true, or dialog type 2 with a bundle
							// holding this magazine otherwise, and returns. With no fragment it
							// falls through to adding the download task.
							if(NetworkUtils.is3GNetwork(mContext)){
								if (Configs.getNetworkMode(mContext)) {
									if(mBookshelfFragment != null){
										mBookshelfFragment.showCheckForDownloadDialog(1, null);
										return;
									}
								}else{
									if(mBookshelfFragment != null){
										Bundle bundle = new Bundle();
										bundle.putBoolean("download_full_resource", true);
										// The cast needs BookShelfMagazine to implement
										// Serializable, or a ClassCastException is thrown here.
										bundle.putSerializable("download_full_resource_obj", (Serializable) mBookShelfMagazineList.get(position));
										mBookshelfFragment.showCheckForDownloadDialog(2, bundle);
										return;
									}
								}
							}
							// The task is added only if the item at the captured position is still
							// in state 11 at click time.
							if (mBookShelfMagazineList.get(position).getCurrentState() == 11) {
								DataEngineContext.getInstance(mContext).addMagazineInTask(
										mBookShelfMagazineList.get(position), mSimpleBinder);
								BookShelfMagazineAdapter.this.notifyDataSetChanged();
							}
						}
					}
				});
				// Unlike state 10, the read button and progress bar stay visible here even when
				// both page counts are 0; only the page text is hidden.
				holder.magazineReadLL.setVisibility(View.VISIBLE);
				holder.operateReadPb.setVisibility(View.VISIBLE);
				if (tempBookShelfMagazine.getCurPageCount() == 0
						&& tempBookShelfMagazine.getTotalPageCount() == 0) {
					holder.pageSizeTv.setVisibility(View.GONE);
				} else {
					holder.pageSizeTv.setVisibility(View.VISIBLE);
					initProcessInfo(holder.pageSizeTv, holder.operateReadPb, tempBookShelfMagazine);
				}
				break;
			case 12:
				holder.bookShelfOperateFl.setVisibility(View.GONE);
				if (isShowOperateFl) {
					holder.magazineReadFL.setVisibility(View.VISIBLE);
				} else {
					holder.magazineReadFL.setVisibility(View.GONE);
				}
				holder.pageOperateTv
						.setText(R.string.download_wait_onread);
				holder.pageSizeTv.setVisibility(View.VISIBLE);
				holder.magazineReadLL.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mBookShelfMagazineList.get(position)
								.getCurrentState() == 12) {
							// Removes the task with arguments 11 and false, compared with true in
							// state 10.
							DataEngineContext.getInstance(mContext).removeMagazineInTask(
									mBookShelfMagazineList.get(position),
									mSimpleBinder, 11, false);
							BookShelfMagazineAdapter.this.notifyDataSetChanged();
						}
					}
				});
				holder.magazineReadLL.setVisibility(View.VISIBLE);
				holder.operateReadPb.setVisibility(View.VISIBLE);
				if (tempBookShelfMagazine.getCurPageCount() == 0
						&& tempBookShelfMagazine.getTotalPageCount() == 0) {
					holder.pageSizeTv.setVisibility(View.GONE);
				} else {
					holder.pageSizeTv.setVisibility(View.VISIBLE);
					initProcessInfo(holder.pageSizeTv, holder.operateReadPb, tempBookShelfMagazine);
				}
				break;
			}

		} else {
			// The trial branch mirrors states 2 to 9 with 101 to 108, using the trial path, sizes
			// and progress.
			String trialUrl = CommonUtils.getValidItemUrl(mContext,
					tempBookShelfMagazine.getTrialMixPath());
			switch (tempBookShelfMagazine.getCurrentTrialState()) {
			// Like case 2, except the pause icon is only set in the not-finished branch.
			case 101:

				holder.progressTv.setVisibility(View.VISIBLE);
				if (tempBookShelfMagazine.getTrialCurrentSize() == tempBookShelfMagazine
						.getTrialMixLength()
						&& tempBookShelfMagazine.getTrialDownloadProgress() == 100) {
					holder.operateIv.setVisibility(View.GONE);
					holder.progressTv.setText(mContext.getResources()
							.getString(R.string.download_wait_for_reunzip));
				} else {
					holder.operateIv.setVisibility(View.VISIBLE);
					holder.operateIv
							.setBackgroundResource(R.drawable.pasue_state);
					holder.progressTv.setText(mContext.getResources()
							.getString(R.string.download_wait));
				}
				holder.sizeTv.setVisibility(View.VISIBLE);
				holder.sizeTv.setText(CommonUtils
						.convertLongToMBStr(tempBookShelfMagazine
								.getTrialMixLength())
						+ "MB");
				break;
			case 102:
				holder.operateIv.setVisibility(View.VISIBLE);
				holder.sizeTv.setVisibility(View.VISIBLE);
				holder.operatePb.setVisibility(View.VISIBLE);
				// Same binder test as case 3, using the trial URL.
				if (mSimpleBinder != null
						&& !mSimpleBinder.containsTask(trialUrl)) {
					holder.operateIv
							.setBackgroundResource(R.drawable.downlaod_state);
				} else {
					holder.operateIv
							.setBackgroundResource(R.drawable.pasue_state);
				}

				holder.sizeTv.setText(CommonUtils.convertDownloadStr(
						tempBookShelfMagazine.getTrialCurrentSize(),
						tempBookShelfMagazine.getTrialMixLength()));
				holder.operatePb.setProgress(tempBookShelfMagazine
						.getTrialDownloadProgress());
				break;
			case 103:
				holder.operateIv.setVisibility(View.VISIBLE);
				holder.sizeTv.setVisibility(View.VISIBLE);
				holder.operatePb.setVisibility(View.VISIBLE);
				holder.operateIv
						.setBackgroundResource(R.drawable.downlaod_state);

				holder.sizeTv.setText(CommonUtils.convertDownloadStr(
						tempBookShelfMagazine.getTrialCurrentSize(),
						tempBookShelfMagazine.getTrialMixLength()));
				holder.operatePb.setProgress(tempBookShelfMagazine
						.getTrialDownloadProgress());
				break;
			// Trial state 104 hides the operate panel, as state 5 does.
			case 104:
				holder.bookShelfOperateFl.setVisibility(View.GONE);
				break;
			case 105:
				holder.operateIv.setVisibility(View.VISIBLE);
				holder.operateIv.setBackgroundResource(R.drawable.rotate_state);
				holder.progressTv.setVisibility(View.VISIBLE);
				holder.progressTv.setText(mContext.getResources().getString(
						R.string.tips_download_error));
				holder.sizeTv.setVisibility(View.VISIBLE);

				holder.sizeTv.setText(CommonUtils
						.convertLongToMBStr(tempBookShelfMagazine
								.getTrialMixLength()) + "M");
				break;
			// Shows the unrar text with no button or size, as state 7 does.
			case 106:
				holder.operateIv.setVisibility(View.GONE);
				holder.progressTv.setVisibility(View.VISIBLE);
				holder.progressTv.setText(mContext.getResources().getString(R.string.download_unrar));
				holder.sizeTv.setVisibility(View.GONE);
				break;
			case 107:
				holder.operateIv.setVisibility(View.VISIBLE);
				holder.operateIv.setBackgroundResource(R.drawable.rotate_state);
				holder.progressTv.setVisibility(View.VISIBLE);
				holder.progressTv.setText(mContext.getResources().getString(
						R.string.tips_unzip_error));
				holder.sizeTv.setVisibility(View.VISIBLE);

				holder.sizeTv.setText(CommonUtils
						.convertLongToMBStr(tempBookShelfMagazine
								.getTrialMixLength()) + "M");
				break;
			// Trial state 108 replaces the status panel with the buy-full panel.
			case 108:
				holder.bookShelfOperateFl.setVisibility(View.GONE);
				holder.buyFullLL.setVisibility(View.VISIBLE);
				// Copied into final locals so the click listener keeps the ids of the magazine
				// bound at this time.
				final int magazineId = tempBookShelfMagazine.getMagazineId();
				final int itemId = tempBookShelfMagazine.getItemId();
				tempBookShelfMagazine.getTitle();
				holder.buyFullLL.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Clicks are ignored while the rows are in selection mode.
						if (isShowOperateFl) {
							Log.d("MMMagazine",
									"clickFullDownload.MagazineId:"
									+ magazineId + ",ItemId:" + itemId);
							mmmLog.getlog("clickFullDownload", magazineId + "",
									itemId + "");
							
							Intent intent = new Intent(mContext, 
									StoreDetailsActivity.class);
							Bundle bundle = new Bundle();
							// Both ids are autoboxed and passed as Serializable extras under
							// magazine_id and item_id.
							bundle.putSerializable("magazine_id",
								magazineId);
							bundle.putSerializable("item_id", itemId);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
							
						}
					}
				});
				break;
			}
		}

		String coverUrl = CommonUtils.getValidImageUrl(mContext,
				tempBookShelfMagazine.getItemCover());
		// The cover is requested at a third of the screen width with a 1.3 height ratio; a 1080 px
		// wide screen gives 360 by 468 pixels.
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int mScreenWidth = metrics.widthPixels;
		int width=mScreenWidth/3;
		int height = (int) ((float) mScreenWidth * 1.3f / 3.0f);

		mImageLoader.displayImage(coverUrl, new SizedImageViewAware(holder.coverIv,
				new ImageSize(width, height), true), options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// drop the cached file of the image that failed to load
						if (!TextUtils.isEmpty(imageUri)) {
							// The file name comes from hashing the image URI with
							// Md5FileNameGenerator and is handed to FileUtils.deleteFiles, so a
							// later bind loads the image again.
							Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
							String fileName = md5FileNameGenerator
									.generate(imageUri);
							m_log.print("BookShelfMagazineAdapter---- displayImage load image failed -- imageUri: "
									+ imageUri + "; fileName: " + fileName);
							if (!TextUtils.isEmpty(fileName))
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

		// A new listener replaces the previous one on each bind; it reads the magazine from the
		// checkbox tag, not from position.
		holder.operateCheckIv
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						BookShelfMagazine bookShelfMagazine = (BookShelfMagazine) buttonView
								.getTag();
						if (isChecked) {
							if (!itemSelectedHashSet.contains(bookShelfMagazine)) {
								itemSelectedHashSet.add(bookShelfMagazine);
							}
						} else {
							if (itemSelectedHashSet.contains(bookShelfMagazine)) {
								itemSelectedHashSet.remove(bookShelfMagazine);
							}
						}
						// Reports the selection size after every change.
						mOnCheckedListener
								.onChecked(itemSelectedHashSet.size());
					}
				});

		// The checkbox does not toggle from its own clicks; its state changes only through
		// setChecked calls.
		holder.operateCheckIv.setClickable(false);
		return convertView;
	}

	/**
	 * init all status
	 * 
	 */
	public void setDataInit() {
		isAllChecked = false;
		itemSelectedHashSet.clear();
	}

	public List<BookShelfMagazine> getCheckedList() {
		// A snapshot copy, so later selection changes do not alter it; its order follows the
		// HashSet, not the shelf order.
		return new ArrayList<BookShelfMagazine>(itemSelectedHashSet);
	}

	public void setIsAllChecked(boolean isAllChecked) {
		// Changes only the flag; the selection set is unchanged, and the next setAllDataChecked
		// call toggles from this value.
		this.isAllChecked = isAllChecked;
	}

	public boolean getIsAllChecked() {
		return isAllChecked;
	}

	/**
	 * Cached child views of one inflated row, stored as the row's tag.
	 */
	private class ViewHolder {
		public FrameLayout bookShelfFl;
		public FrameLayout bookShelfOperateFl;
		public TextView progressTv;
		public TextView sizeTv;
		public ProgressBar operatePb;
		public ImageView operateIv;
		public CheckBox operateCheckIv;
		public LinearLayout buyFullLL;
		public ImageView coverIv;
		public TextView magazineNameTv;
		public TextView magazineIssueTv;
		public RelativeLayout magazineReadFL;
		public TextView pageSizeTv;
		public TextView pageOperateTv;
		public LinearLayout magazineReadLL;
		public ProgressBar operateReadPb;
	}

	/**
	 * Receives the number of selected magazines after each checkbox change.
	 */
	public interface onCheckedListener {
		void onChecked(int checkedItemCount);
	}

	/**
	 * Fills the page text and read progress bar from the current and total page counts, each
	 * formatted by CommonUtils.
	 */
	private void initProcessInfo (TextView pageSizeTv, ProgressBar operateReadPb, BookShelfMagazine tempBookShelfMagazine) {
		pageSizeTv.setText(CommonUtils.convertDownloadPageStr(
				tempBookShelfMagazine.getCurPageCount(),
				tempBookShelfMagazine.getTotalPageCount()));
		operateReadPb
				.setProgress(CommonUtils.getProcess(
						tempBookShelfMagazine.getCurPageCount(),
						tempBookShelfMagazine.getTotalPageCount()));
	}
}
