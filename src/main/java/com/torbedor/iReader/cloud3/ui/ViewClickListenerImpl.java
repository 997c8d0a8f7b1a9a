package com.torbedor.iReader.cloud3.ui;

import android.view.View;
import android.widget.ImageView;

import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;
import com.torbedor.iReader.cloud3.vo.CloudItem;
import com.torbedor.iReader.cloud3.vo.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import task.TaskExecutors;

/**
 * A tap on a book: a bought book not on this device yet is downloaded; otherwise it is opened (a
 * book not bought yet is checked again when the user returns).
 */
class ViewClickListenerImpl implements ItemClickListener<View> {
	final CloudFragment fragment;

	ViewClickListenerImpl(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(View view, CloudItem item) {
		CloudAlbumItem book = (CloudAlbumItem) item;
		if (book.purchased && book.downloadState == 0 && !new java.io.File(book.getFilePath()).exists()) {
			book.downloadState = 1;
			List<CloudAlbumItem> list = new ArrayList<CloudAlbumItem>();
			list.add(book);
			TaskExecutors.getInstance().addTasks(list);
			fragment.firstAdapter.updateItem(book);
		} else {
			fragment.onBookClick(book, (ImageView) view);
		}
	}
}
