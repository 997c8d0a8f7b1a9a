package filelist;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fileitem.BookTypeResolver;
import localfile.BookEntryAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The rows of a local file list: each file's name (a folder's ends with "/"); the first row of a
 * group carries the group's label, and a tap on it asks the listener for the fast-access grid.
 */
public class LocalFileAdapter extends BookEntryAdapter<BookTypeResolver> {

	private final FileSelectionListener listener;
	private LinkedHashMap<String, Integer> groups;

	public LocalFileAdapter(Context context, FileSelectionListener listener) {
		super(context, null);
		this.listener = listener;
	}

	public void addFile(BookTypeResolver file) {
		if (files == null)
			files = new ArrayList<BookTypeResolver>();
		files.add(file);
		groups = null;
	}

	public ArrayList<BookTypeResolver> getFiles() {
		return files;
	}

	public void setFiles(ArrayList<BookTypeResolver> files) {
		this.files = files;
		groups = null;
	}

	/** The groups are worked out again from the current order. */
	public void resetGroups() {
		groups = null;
	}

	public void resetSelection() {
		if (files != null)
			for (BookTypeResolver file : files)
				file.checked = false;
	}

	/** Each group's label with the position of its first row, in list order. */
	public LinkedHashMap<String, Integer> getGroups() {
		if (groups == null) {
			groups = new LinkedHashMap<String, Integer>();
			for (int i = 0; i < getCount(); i++)
				if (!groups.containsKey(files.get(i).getLabel()))
					groups.put(files.get(i).getLabel(), i);
		}
		return groups;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		BookTypeResolver file = getItem(position);
		Integer first = getGroups().get(file.getLabel());
		if (first != null && first == position) {
			TextView label = new TextView(context);
			label.setText(file.getLabel());
			label.setBackgroundColor(Color.LTGRAY);
			label.setTextColor(Color.BLACK);
			label.setPadding(16, 4, 16, 4);
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.showFastAccessMenu();
				}
			});
			row.addView(label);
		}
		TextView name = new TextView(context);
		name.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
		name.setTextColor(Color.BLACK);
		name.setPadding(16, 24, 16, 24);
		row.addView(name);
		return row;
	}
}
