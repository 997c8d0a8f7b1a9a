package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.cloud3.vo.CloudItem;
import com.torbedor.iReader.cloud3.vo.ItemClickListener;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.iReader.ui.view.DrawableCover;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of one cloud page: cover, name, author and state; in edit mode a tap selects a row. Each
 * row view carries its item (tag) and its holder (tag_key), its cover the row's position.
 */
public abstract class BaseCloudAdapter extends BaseAdapter {

	/** The selection changed: how many rows are selected, how many of those are on the shelf. */
	public interface Listener {
		void onSelectChanged(int selectedCount, int onShelfCount);
	}

	public static class ItemHolder {
		public View itemView;
		ImageView cover;
		TextView name;
		TextView author;
		TextView state;
		CheckBox check;
	}

	public boolean isEditMode;
	final Context context;
	List<CloudItem> data = new ArrayList<CloudItem>();
	final Set<CloudItem> selected = new LinkedHashSet<CloudItem>();
	View.OnLongClickListener longClickListener;
	Listener listener;
	ItemClickListener<View> itemClickListener;
	CloudPresenter presenter;

	BaseCloudAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<? extends CloudItem> list) {
		data = list == null ? new ArrayList<CloudItem>() : new ArrayList<CloudItem>(list);
		selected.retainAll(data);
		notifyDataSetChanged();
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		this.longClickListener = listener;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setPresenter(CloudPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CloudItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cloud_list_item, null);
			holder = new ItemHolder();
			holder.itemView = convertView;
			holder.cover = (ImageView) convertView.findViewById(R.id.cloud_item_cover);
			holder.name = (TextView) convertView.findViewById(R.id.cloud_item_name);
			holder.author = (TextView) convertView.findViewById(R.id.cloud_item_author);
			holder.state = (TextView) convertView.findViewById(R.id.cloud_item_state);
			holder.check = (CheckBox) convertView.findViewById(R.id.cloud_item_check);
			convertView.setTag(R.id.tag_key, holder);
		} else {
			holder = (ItemHolder) convertView.getTag(R.id.tag_key);
		}
		final CloudItem item = getItem(position);
		final ItemHolder rowHolder = holder;
		holder.cover.setTag(R.id.cloud_item_position, position);
		convertView.setOnLongClickListener(longClickListener);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEditMode) {
					toggleSelected(item);
				} else {
					onItemClick(rowHolder, item);
				}
			}
		});
		updateItemView(convertView, item);
		return convertView;
	}

	/** The item's data changed: the page is drawn again. */
	public void updateItem(CloudItem item) {
		notifyDataSetChanged();
	}

	/** Draws one row again with its item. */
	public void updateItemView(View itemView, CloudItem item) {
		ItemHolder holder = (ItemHolder) itemView.getTag(R.id.tag_key);
		itemView.setTag(item);
		if (!(holder.cover.getDrawable() instanceof DrawableCover) || !item.name.equals(((DrawableCover) holder.cover.getDrawable()).getName())) {
			holder.cover.setImageDrawable(new DrawableCover(context, item.name));
		}
		holder.name.setText(item.name);
		holder.author.setText(item.author);
		holder.state.setText(getState(item));
		holder.check.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
		holder.check.setChecked(selected.contains(item));
	}

	void toggleSelected(CloudItem item) {
		if (!selected.remove(item)) {
			selected.add(item);
		}
		notifySelectChanged();
	}

	/** Selects every row, or none when every row is selected already. */
	void selectAll() {
		if (selected.size() == data.size()) {
			selected.clear();
		} else {
			selected.addAll(data);
		}
		notifySelectChanged();
	}

	public void clearSelected() {
		selected.clear();
		notifySelectChanged();
	}

	List<CloudItem> getSelected() {
		return new ArrayList<CloudItem>(selected);
	}

	private void notifySelectChanged() {
		notifyDataSetChanged();
		if (listener != null) {
			int onShelf = 0;
			for (CloudItem item : selected) {
				if (isOnShelf(item)) {
					onShelf++;
				}
			}
			listener.onSelectChanged(selected.size(), onShelf);
		}
	}

	/** The row's state text (downloaded, on the shelf ...). */
	abstract String getState(CloudItem item);

	abstract boolean isOnShelf(CloudItem item);

	/** A tap on a row outside edit mode. */
	void onItemClick(ItemHolder holder, CloudItem item) {
	}
}
