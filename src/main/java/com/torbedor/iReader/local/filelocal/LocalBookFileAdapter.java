package com.torbedor.iReader.local.filelocal;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

import fileitem.BookTypeResolver;
import localfile.BookEntryAdapter;

import java.util.ArrayList;

/**
 * The rows of the folder browser: a folder's files and folders (the first row of each letter group
 * shows the group's label and is tagged with a HeaderTag), or the storage roots. A book not on the
 * shelf has a check box; each change of the selection goes to the handler as message 808 (arg1 the
 * count). The book the screen was opened for (bookName) is marked.
 */
public class LocalBookFileAdapter extends BookEntryAdapter<BookTypeResolver> {

	public static final int MSG_SELECTION = 808;

	/** The tag of a row that starts a letter group. */
	public static class HeaderTag {
	}

	private final Handler handler;
	private boolean grouped;
	private String bookName;
	public int selectedCount;

	public LocalBookFileAdapter(Context context, Handler handler, ArrayList<BookTypeResolver> files, String bookName) {
		super(context, files);
		this.handler = handler;
		this.bookName = bookName;
		grouped = true;
	}

	/** A folder's files and folders. */
	public void setData(ArrayList<BookTypeResolver> files) {
		this.files = files;
		grouped = true;
		selectionChanged();
	}

	/** The storage roots. */
	public void setRootData(ArrayList<BookTypeResolver> files) {
		this.files = files;
		grouped = false;
		selectionChanged();
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
		notifyDataSetChanged();
	}

	/** The item whose group label the row at position falls under. */
	public BookTypeResolver getHeaderItem(int position) {
		return grouped && position >= 0 && position < getCount() ? files.get(position) : null;
	}

	private boolean isSelectable(BookTypeResolver file) {
		return !file.isRootEntry() && !file.isDirectory() && !file.inShelf;
	}

	public int getSelectableCount() {
		int count = 0;
		for (int i = 0; i < getCount(); i++)
			if (isSelectable(files.get(i)))
				count++;
		return count;
	}

	public void selectAll() {
		setAllChecked(true);
	}

	public void unselectAll() {
		setAllChecked(false);
	}

	private void setAllChecked(boolean checked) {
		for (int i = 0; i < getCount(); i++)
			files.get(i).checked = checked && isSelectable(files.get(i));
		selectionChanged();
	}

	/** A checked book went to the shelf or away (count 1), or an unchecked one (count 0). */
	public void decreaseSelected(int count) {
		selectionChanged();
	}

	private void selectionChanged() {
		selectedCount = 0;
		for (int i = 0; i < getCount(); i++)
			if (files.get(i).checked)
				selectedCount++;
		notifyDataSetChanged();
		handler.obtainMessage(MSG_SELECTION, selectedCount, 0).sendToTarget();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BookTypeResolver file = files.get(position);
		int padding = Util.dipToPixel(context, 12);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		if (grouped && (position == 0 || !files.get(position - 1).getLabel().equals(file.getLabel()))) {
			TextView label = new TextView(context);
			label.setText(file.getLabel());
			label.setBackgroundColor(0xFFF5F5F5);
			label.setTextColor(Color.DKGRAY);
			label.setPadding(padding * 2, padding / 4, padding, padding / 4);
			row.addView(label);
			row.setTag(new HeaderTag());
		}
		LinearLayout line = new LinearLayout(context);
		line.setPadding(padding, padding, padding, padding);
		if (isSelectable(file)) {
			addCheckBox(line, file.checked, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					file.checked = ((CheckBox) v).isChecked();
					selectionChanged();
				}
			});
		}
		TextView name = new TextView(context);
		name.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
		name.setTextColor(file.getName().equals(bookName) ? 0xFFE8554D : Color.BLACK);
		line.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (file.inShelf)
			addShelfMark(line);
		row.addView(line);
		return row;
	}
}
