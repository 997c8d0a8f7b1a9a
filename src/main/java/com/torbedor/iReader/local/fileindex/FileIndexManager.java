package com.torbedor.iReader.local.fileindex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ImportDialogHelper;

import com.torbedor.iReader.local.filelocal.FilePathUtil;

import event.OnEventListener;
import filetype.FileFormats;

import java.io.File;
import java.util.ArrayList;

/**
 * The scanned book files and the shelf: starts the scan of storage (FileScanner), adds files (or
 * the books in folders) to the shelf (the booklist table), deletes them from it (and from storage
 * when asked), each on a worker thread with its callback told at the start and the end, and renames
 * them.
 */
public class FileIndexManager {

	public interface SearchCallback {
		void onSearchStart();

		/** The files added and how many they were. */
		void onSearchResult(ArrayList<IndexedFile> filesFound, int total);
	}

	public interface DeleteCallback {
		void onDeleteStart();

		void onDeleteResult(ArrayList<IndexedFile> deletedFiles, int total);
	}

	public interface RenameListener {
		void onRenamed(IndexedFile file, String oldPath);
	}

	private static FileIndexManager instance;

	public static synchronized FileIndexManager getInstance() {
		if (instance == null)
			instance = new FileIndexManager();
		return instance;
	}

	/** True when the book at path is on the shelf. */
	public boolean isInShelf(String path) {
		Cursor c = DBAdapter.getInstance().queryBooks("path=?", null, new String[] {path});
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	/** Adds the files, or with isDir the book files in those folders, that are not on the shelf yet. */
	public void addToShelf(final ArrayList<IndexedFile> files, final SearchCallback callback, final boolean isDir,
						   boolean showToast) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onSearchStart();
				ArrayList<IndexedFile> added = new ArrayList<IndexedFile>();
				for (IndexedFile file : files) {
					if (isDir) {
						File[] children = new File(file.path).listFiles();
						if (children != null)
							for (File child : children)
								if (child.isFile() && FileFormats.matches(child.getName(), FileFormats.SUPPORTED))
									add(new IndexedFile(child), added);
					} else {
						add(file, added);
					}
				}
				callback.onSearchResult(added, added.size());
			}
		}).start();
	}

	private void add(IndexedFile file, ArrayList<IndexedFile> added) {
		file.checked = false;
		if (isInShelf(file.path)) {
			file.inShelf = true;
			return;
		}
		ContentValues values = new ContentValues();
		values.put("name", file.name.contains(".") ? file.name.substring(0, file.name.lastIndexOf('.')) : file.name);
		values.put("path", file.path);
		values.put("readlasttime", System.currentTimeMillis());
		DBAdapter.getInstance().getWritableDatabase().insert(DBAdapter.TABLE_BOOKS, null, values);
		file.inShelf = true;
		added.add(file);
	}

	/**
	 * After the user confirms, takes the files off the shelf, and with deleteFile off the storage
	 * too.
	 */
	public void deleteFiles(Activity activity, final ArrayList<IndexedFile> files, final DeleteCallback callback,
							final boolean deleteFile) {
		if (files == null || files.isEmpty())
			return;
		new AlertDialog.Builder(activity).setTitle(R.string.tanks_tip)
				.setMessage(APP.getAppResources().getString(deleteFile ? R.string.local_delete_file_confirm
						: R.string.local_delete_confirm, files.size()))
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(files, callback, deleteFile);
					}
				}).show();
	}

	private void delete(final ArrayList<IndexedFile> files, final DeleteCallback callback, final boolean deleteFile) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onDeleteStart();
				ArrayList<IndexedFile> deleted = new ArrayList<IndexedFile>();
				for (IndexedFile file : files) {
					DBAdapter.getInstance().getWritableDatabase().delete(DBAdapter.TABLE_BOOKS, "path=?", new String[] {file.path});
					file.inShelf = false;
					if (!deleteFile || new File(file.path).delete())
						deleted.add(file);
				}
				callback.onDeleteResult(deleted, deleted.size());
			}
		}).start();
	}

	/**
	 * Asks for the new name (the suffix stays); an empty name or one that is taken is refused with
	 * a toast. The shelf follows the file.
	 */
	public void renameFile(Activity activity, final IndexedFile file, final RenameListener listener) {
		if (file == null)
			return;
		int dot = file.name.lastIndexOf('.');
		final EditText edit = new EditText(activity);
		edit.setId(R.id.local_rename_edit);
		edit.setText(dot > 0 ? file.name.substring(0, dot) : file.name);
		new AlertDialog.Builder(activity).setTitle(R.string.local_item_rename).setView(edit)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ArrayList<IndexedFile> list = new ArrayList<IndexedFile>();
						list.add(file);
						renameItem(edit.getText().toString(), list, file.path, listener);
					}
				}).show();
	}

	/** Scans storage for the supported book files. */
	public void startScan() {
		startScan(false, FileFormats.SUPPORTED);
	}

	/**
	 * Scans storage for files with the suffixes types; in Wi-Fi send mode (sendMode) the files are
	 * to be sent, so shelf marks are left off.
	 */
	public void startScan(boolean sendMode, String[] types) {
		FileScanner.start(FilePathUtil.getStoragePaths(), types, !sendMode);
	}

	/** After the user confirms, adds the files to the shelf (see addToShelf). */
	public void addToShelf(Activity activity, final ArrayList<IndexedFile> files, final SearchCallback callback,
						   final boolean showToast) {
		ImportDialogHelper.showConfirmDialog(activity, APP.getString(R.string.tanks_tip),
				APP.getString(R.string.local_book_import_dir_content), new OnEventListener() {
					@Override
					public void onEvent(int which, Object data1, Object data2, int data3) {
						if (which == 1)
							addToShelf(files, callback, false, showToast);
					}
				});
	}

	/** Adds one file to the shelf. */
	public void addItemToShelf(Activity activity, IndexedFile file, SearchCallback callback) {
		ArrayList<IndexedFile> files = new ArrayList<IndexedFile>();
		files.add(file);
		addToShelf(files, callback, false, true);
	}

	/**
	 * Deletes the files from storage and the shelf, and takes them out of the list all on the main
	 * thread (a list shown by an adapter), where the callback hears the result.
	 */
	public void deleteItems(final ArrayList<IndexedFile> all, ArrayList<IndexedFile> files, final DeleteCallback callback) {
		delete(files, new DeleteCallback() {
			@Override
			public void onDeleteStart() {
				callback.onDeleteStart();
			}

			@Override
			public void onDeleteResult(final ArrayList<IndexedFile> deletedFiles, final int total) {
				new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (all != null)
							all.removeAll(deletedFiles);
						callback.onDeleteResult(deletedFiles, total);
					}
				});
			}
		}, true);
	}

	/**
	 * Renames the file at path to name (its suffix stays), in the list and on the shelf too; an
	 * empty name or one that is taken is refused with a toast.
	 */
	public void renameItem(String name, ArrayList<IndexedFile> list, String path, RenameListener listener) {
		name = name.trim();
		File from = new File(path);
		String fileName = from.getName();
		int dot = fileName.lastIndexOf('.');
		File to = new File(from.getParentFile(), name + (dot > 0 ? fileName.substring(dot) : ""));
		if (name.length() == 0 || to.exists() || !from.renameTo(to)) {
			APP.showToast(R.string.local_rename_fail);
			return;
		}
		IndexedFile renamed = new IndexedFile(to);
		IndexedFile file = renamed;
		if (list != null)
			for (IndexedFile item : list)
				if (path.equals(item.path))
					file = item;
		file.path = renamed.path;
		file.name = renamed.name;
		file.upperCaseKey = renamed.upperCaseKey;
		file.initials = renamed.initials;
		ContentValues values = new ContentValues();
		values.put("path", file.path);
		values.put("name", name);
		DBAdapter.getInstance().getWritableDatabase().update(DBAdapter.TABLE_BOOKS, values, "path=?",
				new String[] {path});
		listener.onRenamed(file, path);
	}
}
