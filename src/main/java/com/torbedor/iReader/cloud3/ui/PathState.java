package com.torbedor.iReader.cloud3.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortetec.smagazine.R;

import alrebex.AlreBex;
import alrebex.AlreBexListener;
import cloudmanager.CloudBookManager;
import cloudmanager.SortManager;

/**
 * ActivityCloud's sort popup: all cloud books in the chosen order (by time or by name); a choice
 * goes to the screen as message 70000 with the sort type, and the popup shows the new order.
 */
class PathState extends PopupWindow {
	final ActivityCloud activity;
	final CloudListAdapter adapter;
	final ListView listView;
	final TextView byTime;
	final TextView byName;

	PathState(ActivityCloud activity, AlreBexListener listener, ActivityCloud.ItemCallback callback, int height) {
		super(View.inflate(activity, R.layout.alrebex_sort_popup, null), LinearLayout.LayoutParams.MATCH_PARENT, height * 2 / 3, true);
		this.activity = activity;
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		View content = getContentView();
		listView = (ListView) content.findViewById(R.id.alrebex_sort_list);
		adapter = new CloudListAdapter(activity, 0);
		adapter.setAlreBexListener(listener);
		adapter.setItemCallback(callback);
		listView.setAdapter(adapter);
		byTime = (TextView) content.findViewById(R.id.alrebex_sort_time);
		byName = (TextView) content.findViewById(R.id.alrebex_sort_name);
		byTime.setOnClickListener(new SortClick(0));
		byName.setOnClickListener(new SortClick(1));
	}

	void show() {
		onSortChanged(SortManager.getInstance().getSortType());
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/** Lists the books in the new order. */
	void onSortChanged(int sortType) {
		byTime.setSelected(sortType == 0);
		byName.setSelected(sortType == 1);
		adapter.setData(CloudBookManager.getInstance().getAllBooks());
	}

	/** A download of one of the listed books changed. */
	void updateDownload(String path, boolean finished) {
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			AlreBex book = (AlreBex) child.getTag();
			if (book != null && book.getFilePath().equals(path)) {
				book.downloadStatus = finished ? 4 : 0;
				adapter.updateItem(child, book);
				break;
			}
		}
	}

	class SortClick implements View.OnClickListener {
		final int sortType;

		SortClick(int sortType) {
			this.sortType = sortType;
		}

		@Override
		public void onClick(View v) {
			activity.getHandler().sendMessage(Message.obtain(activity.getHandler(), 70000, sortType));
		}
	}
}
