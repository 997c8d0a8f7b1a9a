package com.torbedor.iReader.local.filelocal;



/**
 * The chosen scanned books were deleted. (ShelfResultCallback)
 */
class IndexImportSelectedListener extends ShelfResultCallback {

	IndexImportSelectedListener(LocalBookFragment fragment) {
		super(fragment);
	}
}
