package com.torbedor.iReader.local.filelocal;

/** The back and menu keys close the sort menu, as SearchDialogKeyListener does for the title menu. */
class SortDialogKeyListener extends SearchDialogKeyListener {

	SortDialogKeyListener(LocalBookFragment fragment) {
		super(fragment);
	}
}
