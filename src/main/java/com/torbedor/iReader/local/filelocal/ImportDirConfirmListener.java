package com.torbedor.iReader.local.filelocal;

import event.OnEventListener;
import fileitem.BookTypeResolver;

import java.util.ArrayList;

/**
 * The confirmation before the folder list's books, and the books in its folders, go to the shelf.
 */
class ImportDirConfirmListener implements OnEventListener {

	final LocalBookFragment fragment;
	final ArrayList<BookTypeResolver> books;
	final boolean isOtherUser;

	ImportDirConfirmListener(LocalBookFragment fragment, ArrayList<BookTypeResolver> books, boolean isOtherUser) {
		this.fragment = fragment;
		this.books = books;
		this.isOtherUser = isOtherUser;
	}

	@Override
	public void onEvent(int which, Object data1, Object data2, int data3) {
		if (which == 1) {
			fragment.importLocalBooks(books, true, !isOtherUser);
		}
	}
}
