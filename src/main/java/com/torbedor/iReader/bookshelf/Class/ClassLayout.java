/*
 * A panel listing the user's bookshelf classes from ClassDataManager. Each ClassItem gets one row
 * in classBody, and there is an add control. refresh() must run first, since it sets inflater,
 * classBody and classList. It rebuilds all rows and sets each item's index to its row position.
 * startEditing and renameClass use that index to swap a row for an editor row and back, so list
 * order, row order and index must stay aligned. Each add, rename and removal saves the whole list,
 * and rename and removal are also reported to ClassLayoutListener.
 */
package com.torbedor.iReader.bookshelf.Class;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import java.util.List;
import java.util.Set;

import com.torbedor.iReader.account.AccountManager;
import bookclass.ClassItem;
import bookclassstore.ClassDataManager;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

public class ClassLayout extends LinearLayout {
	public final static float WIDTH_RATIO = 0.65F;
	public final static float HEIGHT_RATIO = 0.55F;

	private LayoutInflater inflater;
	private TextView addButton;
	private List classList;

	ClassLayoutListener listener;

	LinearLayout classBody;
	LinearLayout editItem;

	Set selection;

	private OnClickListener addClickListener = new AddClickListener(this);

	private OnClickListener itemClickListener = new ItemClickListener(this);

	private OnLongClickListener itemLongClickListener = new ItemLongClickListener(this);

	public ClassLayout(Context context) {
		super(context);
	}

	public ClassLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setListener(ClassLayoutListener l) {
		listener = l;
	}

	public void setSelection(Set selection) {
		this.selection = selection;
	}

	public ClassLayoutListener getListener() {
		return listener;
	}

	public void refresh() {
		// The views are looked up on every call, so this must run after the layout's children
		// exist.
		inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		editItem = (LinearLayout) inflater.inflate(R.layout.bookshelf_class_item_edit, null);
		classBody = (LinearLayout) findViewById(R.id.class_body);
		addButton = (TextView) findViewById(R.id.Class_add);
		classList = ClassDataManager.getInstance().getClassList();

		// A null list gives zero rows, but the add control still gets its listener.
		final int N = (classList == null) ? 0 : classList.size();
		classBody.removeAllViews();
		for (int index = 0; index < N; index++) {
			ClassItem cls = (ClassItem) classList.get(index);

			ViewGroup convertView = (ViewGroup) inflater.inflate(R.layout.pop_check_item, null);
			// The row position stored here is what startEditing and renameClass use to find this
			// item's row.
			cls.index = index;
			convertView.setTag(cls);
			classBody.addView(convertView);
			bindItem(convertView);
			convertView.setOnClickListener(itemClickListener);
			convertView.setOnLongClickListener(itemLongClickListener);
		}

		// The listener goes on the add button's parent, so the whole row responds to taps.
		ViewGroup vg = (ViewGroup) addButton.getParent();
		vg.setOnClickListener(addClickListener);
	}

	private void bindItem(ViewGroup itemLayout) {
		TextView className = (TextView) itemLayout.findViewById(R.id.item_name);
		ClassItem cls = (ClassItem) itemLayout.getTag();

		String tag = cls.name;
		// The current class is highlighted by exact name match with the account config's
		// currentClass.
		if (tag.equals(AccountManager.getInstance().getConfig().currentClass)) {
			className.setTextColor(APP.getAppResources().getColor(R.color.color_font_default_title));
		} else {
			className.setTextColor(APP.getAppResources().getColor(R.color.color_class_font));
		}

		// the built-in class is shown under its localized name
		if ("\u5168\u90e8\u56fe\u4e66".equals(tag)) {
			className.setText(APP.getString(R.string.bookshelf_class_default_name));
		} else {
			className.setText(cls.name);
		}
	}

	final void showEditor() {
		final EditText editT = (EditText) editItem.findViewById(R.id.class_edit_t);
		final Button removeButton = (Button) editItem.findViewById(R.id.class_remove);

		editT.setFocusable(true);
		editT.requestFocus();
		editT.setFocusableInTouchMode(true);
		removeButton.setText(R.string.plugin_finish);
		removeButton.setBackgroundResource(R.drawable.select_btn_selector);
		removeButton.setTextColor(APP.getAppResources().getColor(R.color.public_white));

		removeButton.setOnClickListener(new FinishEditClickListener(this, editT));

		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editT, 0);
	}

	/**
	 * Returns the first item whose name equals tag exactly, or null when none matches or the list
	 * is empty.
	 */
	ClassItem findClass(String tag) {
		ClassItem cls = null;
		ClassItem eachCls;
		int N = (classList == null) ? 0 : classList.size();
		for (int index = 0; index < N; index++) {
			eachCls = (ClassItem) classList.get(index);
			if (eachCls.name.equals(tag)) {
				cls = eachCls;
				break;
			}
		}

		return cls;
	}

	void addClass(String tag) {
		BEvent.event("head02", tag);
		ClassItem newCls = new ClassItem();
		newCls.name = tag;
		// Type 1 makes the class editable, since startEditing skips type 0 items.
		newCls.type = 1;
		newCls.index = tag.hashCode();
		classList.add(newCls);

		ViewGroup convertView = (ViewGroup) inflater.inflate(R.layout.pop_check_item, null);
		// The index becomes the row count before this row is added, which is the new row's
		// position. Example: with 4 rows the new index is 4.
		newCls.index = classBody.getChildCount();
		convertView.setTag(newCls);
		bindItem(convertView);
		classBody.addView(convertView);
		convertView.setOnClickListener(itemClickListener);
		convertView.setOnLongClickListener(itemLongClickListener);

		ClassDataManager.getInstance().saveClassList(classList);
	}

	/**
	 * The editor row replaces the item's row at the same position, which relies on index still
	 * matching that position.
	 */
	void startEditing(ClassItem item) {
		if (item.type != 0) {
			int index = item.index;
			classBody.removeViewAt(index);
			ViewGroup convertView = (ViewGroup) inflater.inflate(R.layout.bookshelf_class_item_edit, null);

			convertView.setTag(item);
			classBody.addView(convertView, index);
			setupEditor(convertView);
		}
	}

	private void setupEditor(ViewGroup parent) {
		ClassItem cls = (ClassItem) parent.getTag();
		EditText editT = (EditText) parent.findViewById(R.id.class_edit_t);
		Button removeButton = (Button) parent.findViewById(R.id.class_remove);

		editT.setFocusableInTouchMode(true);
		editT.setText(cls.name);
		// Puts the cursor after the last character of the name.
		editT.setSelection(cls.name.length());
		editT.setOnFocusChangeListener(new EditFocusChangeListener(this, editT, removeButton));
		removeButton.setTag(cls);
		removeButton.setOnClickListener(new RemoveClickListener(this, editT));
	}

	/**
	 * from is the old name; cls carries the new name and its row index. The listener hears of the
	 * rename first, with an extra notice when the old name was the current class. Example:
	 * renaming row 2 from "A" to "B" removes view 2, sets list entry 2's name to "B", saves, and
	 * inserts the new row at 2.
	 */
	final void renameClass(String from, ClassItem cls) {
		classBody.removeViewAt(cls.index);

		ViewGroup convertView = (ViewGroup) inflater.inflate(R.layout.pop_check_item, null);
		if (listener != null) {
			listener.onClassRenamed(from, cls.name);
			String user = AccountManager.getInstance().getConfig().currentClass;
			if (from.equals(user)) {
				listener.onCurrentClassRenamed(from, cls.name);
			}
		}
		convertView.setTag(cls);
		bindItem(convertView);
		convertView.setOnClickListener(itemClickListener);
		convertView.setOnLongClickListener(itemLongClickListener);

		ClassItem eachCls = (ClassItem) classList.get(cls.index);
		eachCls.name = cls.name;
		ClassDataManager.getInstance().saveClassList(classList);
		classBody.addView(convertView, cls.index);
	}

	/**
	 * Removes the first item with that name. The listener is notified and the list saved even when
	 * nothing matched. refresh() then rebuilds the rows and renumbers them; for example, after
	 * removing row 1 of 3, the old row 2 gets index 1.
	 */
	final void removeClass(String cls) {
		int N = (classList == null) ? 0 : classList.size();
		ClassItem eachCls;
		for (int index = 0; index < N; index++) {
			eachCls = (ClassItem) classList.get(index);
			if (eachCls.name.equals(cls)) {
				classList.remove(index);
				break;
			}
		}

		if (listener != null) {
			listener.onClassRemoved(cls);
		}

		ClassDataManager.getInstance().saveClassList(classList);
		refresh();
	}

	void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
