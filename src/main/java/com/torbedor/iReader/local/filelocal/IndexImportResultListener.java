package com.torbedor.iReader.local.filelocal;



/**
 * The scanned books went to the shelf. (ShelfResultCallback)
 */
class IndexImportResultListener extends ShelfResultCallback {

	IndexImportResultListener(LocalBookFragment fragment) {
		super(fragment);
	}
}
