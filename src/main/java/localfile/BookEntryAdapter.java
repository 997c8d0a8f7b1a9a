package localfile;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;

import java.util.ArrayList;

/**
 * The rows of a local list (a folder's files, the scanned books): its entries, one a row, and the
 * parts of a row that the lists share, the check box and the "on shelf" mark.
 */
public abstract class BookEntryAdapter<T extends BookEntry> extends BaseAdapter {

	protected final Context context;
	protected ArrayList<T> files;

	protected BookEntryAdapter(Context context, ArrayList<T> files) {
		this.context = context;
		this.files = files;
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.size();
	}

	@Override
	public T getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Adds a check box, checked or not, whose clicks go to the listener. */
	protected CheckBox addCheckBox(LinearLayout row, boolean checked, View.OnClickListener listener) {
		CheckBox box = new CheckBox(context);
		box.setFocusable(false);
		box.setChecked(checked);
		box.setOnClickListener(listener);
		row.addView(box);
		return box;
	}

	/** Adds the mark of a book on the shelf. */
	protected void addShelfMark(LinearLayout row) {
		TextView mark = new TextView(context);
		mark.setText(R.string.local_in_shelf);
		mark.setTextColor(Color.GRAY);
		row.addView(mark);
	}
}
