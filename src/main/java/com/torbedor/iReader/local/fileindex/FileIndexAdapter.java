package com.torbedor.iReader.local.fileindex;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import localfile.BookEntryAdapter;

import java.util.ArrayList;

/**
 * The rows of a scanned-file list: a check box (for the books not on the shelf yet), the name and
 * an "on shelf" mark. Each change of the selection goes to the handler as message 8160 (arg1 the
 * count, arg2 the mode: 1 the search list, 0 the list of all books). A search keyword is marked in
 * the names. The presenter of the list's screen draws no difference here.
 */
public class FileIndexAdapter extends BookEntryAdapter<IndexedFile> {

	public static final int MSG_SELECTION = 8160;

	private final Handler handler;
	private final int mode;
	private String keyword;

	public FileIndexAdapter(Context context, ArrayList<IndexedFile> files, Handler handler, int mode,
							FragmentPresenter presenter) {
		super(context, files);
		this.handler = handler;
		this.mode = mode;
	}

	public void setData(ArrayList<IndexedFile> files) {
		this.files = files;
		notifyDataSetChanged();
	}

	public IndexedFile getFile(int position) {
		return files.get(position);
	}

	public int getFileCount() {
		return getSelectableCount();
	}

	/** The books that can be checked: those not on the shelf. */
	public int getSelectableCount() {
		int count = 0;
		for (int i = 0; i < getCount(); i++)
			if (!files.get(i).inShelf && !files.get(i).isDirectory())
				count++;
		return count;
	}

	public ArrayList<IndexedFile> getSelectedFiles() {
		ArrayList<IndexedFile> selected = new ArrayList<IndexedFile>();
		for (int i = 0; i < getCount(); i++)
			if (files.get(i).checked)
				selected.add(files.get(i));
		return selected;
	}

	public void clearSelection() {
		setAllChecked(false);
	}

	public void selectAll() {
		setAllChecked(true);
	}

	public void unselectAll() {
		setAllChecked(false);
	}

	private void setAllChecked(boolean checked) {
		for (int i = 0; i < getCount(); i++)
			files.get(i).checked = checked && !files.get(i).inShelf && !files.get(i).isDirectory();
		selectionChanged();
	}

	/** The checked books went to the shelf: they are marked and unchecked. */
	public void onAddedToShelf() {
		for (int i = 0; i < getCount(); i++)
			if (files.get(i).checked) {
				files.get(i).checked = false;
				files.get(i).inShelf = true;
			}
		selectionChanged();
	}

	/** Books were deleted: the selection is what remains checked. */
	public void onFilesDeleted(int total) {
		selectionChanged();
	}

	/** One checked book was opened or removed: the count goes down by it. */
	public void decreaseSelected(int count) {
		selectionChanged();
	}

	private void selectionChanged() {
		notifyDataSetChanged();
		handler.obtainMessage(MSG_SELECTION, getSelectedFiles().size(), mode).sendToTarget();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IndexedFile file = files.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setPadding(16, 16, 16, 16);
		addCheckBox(row, file.checked, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				file.checked = ((CheckBox) v).isChecked();
				selectionChanged();
			}
		}).setEnabled(!file.inShelf);
		TextView name = new TextView(context);
		int start = keyword == null || keyword.length() == 0 ? -1 : file.name.indexOf(keyword);
		if (start < 0) {
			name.setText(file.name);
		} else {
			SpannableString marked = new SpannableString(file.name);
			marked.setSpan(new ForegroundColorSpan(0xFFE8554D), start, start + keyword.length(), 0);
			name.setText(marked);
		}
		name.setTextColor(Color.BLACK);
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (file.inShelf)
			addShelfMark(row);
		return row;
	}

	/** The search keyword, marked in the names. */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
		notifyDataSetChanged();
	}

	/** Reads again which books are on the shelf (one may have been opened and added meanwhile). */
	public void refreshStatus() {
		for (int i = 0; i < getCount(); i++)
			files.get(i).inShelf = FileIndexManager.getInstance().isInShelf(files.get(i).path);
		notifyDataSetChanged();
	}
}
