package com.torbedor.iReader.local.filelocal;

import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.IndexedFile;

import fileitem.BookTypeResolver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Books being deleted from ActivityLocalBook: the deleting tip shows meanwhile; then the books
 * deleted leave both of its lists (the "no books" text shows when none are left) and a tip says so.
 */
class DeleteIndexCallback implements FileIndexManager.DeleteCallback {

	final ActivityLocalBook activity;

	DeleteIndexCallback(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onDeleteStart() {
		activity.handler.post(new Runnable() {
			public void run() {
				activity.showProgressDialog(APP.getString(R.string.delete_book));
			}
		});
	}

	@Override
	public void onDeleteResult(final ArrayList<IndexedFile> deletedFiles, final int total) {
		activity.handler.post(new Runnable() {
			public void run() {
				HashSet<String> paths = new HashSet<String>();
				for (IndexedFile file : deletedFiles)
					paths.add(file.path);
				if (activity.indexItems != null)
					for (Iterator it = activity.indexItems.iterator(); it.hasNext();)
						if (paths.contains(((IndexedFile) it.next()).path))
							it.remove();
				if (activity.fileItems != null)
					for (Iterator it = activity.fileItems.iterator(); it.hasNext();)
						if (paths.contains(((BookTypeResolver) it.next()).getPath()))
							it.remove();
				activity.indexAdapter.onFilesDeleted(total);
				activity.bookAdapter.decreaseSelected(0);
				if (activity.indexItems == null || activity.indexItems.isEmpty())
					activity.emptyText.setVisibility(View.VISIBLE);
				activity.dismissProgressDialog();
				APP.showToast(APP.getString(R.string.delete_book_success));
			}
		});
	}
}
