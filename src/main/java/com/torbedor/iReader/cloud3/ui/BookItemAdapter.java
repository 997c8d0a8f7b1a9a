package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.DrawableCover;

import java.util.ArrayList;
import java.util.List;

import alrebex.AlreBex;
import alrebex.AlreBexListener;
import scroll.ScrollListener;

/**
 * The rows of ActivityCloud's lists: cover, name, author and the download state, which is the
 * download button while the book is not on this device. Each row carries its book (tag) and its
 * ViewHolder (tag_key).
 */
public class BookItemAdapter extends BaseAdapter {

	public static class ViewHolder {
		public View itemView;
		TextView name;
		TextView author;
		TextView state;
	}

	final Context context;
	List<AlreBex> books = new ArrayList<AlreBex>();
	AlreBexListener alreBexListener;
	ActivityCloud.ItemCallback itemCallback;
	ScrollListener scrollListener;

	BookItemAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<AlreBex> list) {
		books = list;
		notifyDataSetChanged();
	}

	public void setAlreBexListener(AlreBexListener listener) {
		alreBexListener = listener;
	}

	public void setItemCallback(ActivityCloud.ItemCallback callback) {
		itemCallback = callback;
	}

	public void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	/** The listed book with this id, or null. */
	public AlreBex getBook(int bookId) {
		for (AlreBex book : books) {
			if (book.bookId == bookId) {
				return book;
			}
		}
		return null;
	}

	public void release() {
		books = new ArrayList<AlreBex>();
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public AlreBex getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cloud_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.itemView = convertView;
			holder.name = (TextView) convertView.findViewById(R.id.cloud_item_name);
			holder.author = (TextView) convertView.findViewById(R.id.cloud_item_author);
			holder.state = (TextView) convertView.findViewById(R.id.cloud_item_state);
			convertView.setTag(R.id.tag_key, holder);
		}
		final AlreBex book = getItem(position);
		((android.widget.ImageView) convertView.findViewById(R.id.cloud_item_cover)).setImageDrawable(new DrawableCover(context, book.name));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemCallback.onItemAction(book);
			}
		});
		updateItem(convertView, book);
		return convertView;
	}

	/** Draws the row again with its book; a finished download tells the book listener. */
	public void updateItem(View itemView, final AlreBex book) {
		ViewHolder holder = (ViewHolder) itemView.getTag(R.id.tag_key);
		itemView.setTag(book);
		holder.name.setText(book.name);
		holder.author.setText(book.author);
		int state = book.downloadStatus == 4 ? R.string.cloud_state_downloaded
				: book.downloadStatus == 1 ? R.string.cloud_state_downloading : R.string.cloud_state_download;
		holder.state.setText(APP.getString(state));
		holder.state.setOnClickListener(book.downloadStatus == 0 ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alreBexListener.onDownloadClick(book);
			}
		} : null);
		if (book.downloadStatus == 4) {
			alreBexListener.onBookCached(book);
		}
	}
}
