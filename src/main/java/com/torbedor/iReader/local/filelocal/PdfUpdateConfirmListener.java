package com.torbedor.iReader.local.filelocal;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.DB.SPHelper;

import event.OnEventListener;
import localfile.BookEntry;
import pluginupdate.PluginUpdateChecker;

/**
 * The PDF plugin update prompt: OK (1) takes the waiting update and opens the book.
 */
class PdfUpdateConfirmListener implements OnEventListener {

	final LocalBookFragment fragment;
	final ArrayMap keyMap;
	final BookEntry book;

	PdfUpdateConfirmListener(LocalBookFragment fragment, ArrayMap keyMap, BookEntry book) {
		this.fragment = fragment;
		this.keyMap = keyMap;
		this.book = book;
	}

	@Override
	public void onEvent(int which, Object data1, Object data2, int data3) {
		if (which == 1) {
			SPHelper.getInstance().setBoolean("plugin_update_" + PluginUpdateChecker.PDF_PLUGIN, false);
			fragment.openBook(book);
		}
	}
}
