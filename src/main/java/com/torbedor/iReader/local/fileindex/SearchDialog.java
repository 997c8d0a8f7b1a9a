package com.torbedor.iReader.local.fileindex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.MenuUtil;
import com.torbedor.iReader.PDF.ui.ActivityPDF;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.read.ui.BookOpener;
import pluginupdate.PluginUpdateChecker;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The search over the scanned books of ActivityLocalBook, at the top of the screen (topOffset
 * below it): the books whose name holds the typed text (any case; an empty text finds none). Checked
 * results go to the shelf with the button below; a tap opens a book (it becomes selectedItem and
 * changed is set, so the screen marks it when it lands on the shelf); a long press renames it. The
 * listener hears of the books added (for both of the screen's lists) and of each rename.
 */
public class SearchDialog extends Dialog {

	public interface SearchDialogListener {
		void onFileListResult(ArrayList<IndexedFile> items);

		void onIndexListResult(ArrayList<IndexedFile> items);

		void onRename(String srcPath, String destPath);
	}

	public IndexedFile selectedItem;
	public boolean changed;
	public FileIndexAdapter adapter;

	private final ArrayList<IndexedFile> items;
	private final SearchDialogListener listener;
	private final Button addButton;

	public SearchDialog(final Activity activity, int theme, ArrayList<IndexedFile> items, final Handler handler,
						SearchDialogListener listener, int topOffset) {
		super(activity, theme);
		this.items = items;
		this.listener = listener;
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		EditText edit = new EditText(activity);
		edit.setId(R.id.search_edit_id);
		edit.setHint(R.string.local_search_hint);
		edit.setSingleLine(true);
		root.addView(edit);
		ListView list = new ListView(activity);
		list.setId(R.id.lv_search_books);
		adapter = new FileIndexAdapter(activity, new ArrayList<IndexedFile>(), handler, 1, null);
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		addButton = new Button(activity);
		addButton.setId(R.id.add2bookshelf);
		root.addView(addButton);
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.TOP;
		params.y = topOffset;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		updateSelectCount(0);

		edit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addToShelf();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedItem = adapter.getFile(position);
				changed = true;
				if (selectedItem.isPdf() && !PluginManager.isInstall(PluginUpdateChecker.PDF_PLUGIN)) {
					BookOpener.getInstance().promptPdfPluginInstall(activity);
					return;
				}
				Class<?> reader = selectedItem.isPdf() ? ActivityPDF.class
						: selectedItem.isHtml() || selectedItem.isEpub() ? Activity_BookBrowser_HTML.class
						: Activity_BookBrowser_TXT.class;
				BookOpener.getInstance().openBook(activity, selectedItem.name, selectedItem.path, reader);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				FileIndexManager.getInstance().renameFile(activity, adapter.getFile(position),
						new FileIndexManager.RenameListener() {
							public void onRenamed(IndexedFile file, String oldPath) {
								adapter.notifyDataSetChanged();
								SearchDialog.this.listener.onRename(oldPath, file.path);
							}
						});
				return true;
			}
		});
	}

	private void search(String text) {
		ArrayList<IndexedFile> results = new ArrayList<IndexedFile>();
		String key = text.toUpperCase(Locale.US);
		if (key.length() > 0 && items != null)
			for (IndexedFile file : items)
				if (!file.isHeader() && file.upperCaseKey.contains(key))
					results.add(file);
		adapter.clearSelection();
		adapter.setData(results);
	}

	private void addToShelf() {
		ArrayList<IndexedFile> chosen = adapter.getSelectedFiles();
		if (chosen.isEmpty())
			return;
		FileIndexManager.getInstance().addToShelf(chosen, new FileIndexManager.SearchCallback() {
			public void onSearchStart() {
			}

			public void onSearchResult(final ArrayList<IndexedFile> filesFound, int total) {
				addButton.post(new Runnable() {
					public void run() {
						adapter.onAddedToShelf();
						APP.showToast(android.text.Html.fromHtml(String.format(APP.getString(R.string.file_tip_add2shelf), filesFound.size())));
						listener.onIndexListResult(filesFound);
						listener.onFileListResult(filesFound);
					}
				});
			}
		}, false, true);
	}

	/** The count of the checked results, shown on the button that adds them. */
	public void updateSelectCount(int count) {
		addButton.setText(MenuUtil.formatCount(APP.getString(R.string.file_add2shelf), count));
		addButton.setEnabled(count > 0);
	}
}
