package com.torbedor.iReader.local.filelocal;



/**
 * The current scanned book went to the shelf. (ShelfResultCallback)
 */
class IndexCurrentItemListener extends ShelfResultCallback {

	IndexCurrentItemListener(LocalBookFragment fragment) {
		super(fragment);
	}
}
