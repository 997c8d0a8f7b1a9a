package com.torbedor.iReader.local.filelocal;



/**
 * A scanned book was renamed. (ShelfResultCallback)
 */
class IndexNameImportListener extends ShelfResultCallback {

	IndexNameImportListener(LocalBookFragment fragment) {
		super(fragment);
	}
}
