package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;
import com.torbedor.iReader.ui.extension.view.OpenBookView;

import reader.BookOpener;

/**
 * The book has opened on the screen: the reader starts with it (request 4, which closes the book
 * again on return).
 */
class OpenBookAnimEnd implements OpenBookView.AnimListener {
	final CloudFragment fragment;
	final CloudAlbumItem item;

	OpenBookAnimEnd(CloudFragment fragment, CloudAlbumItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onAnimEnd() {
		BookOpener.open(item, fragment.getActivity(), 4);
	}
}
