package com.torbedor.iReader.local.filelocal;



/**
 * The folder list's books went to the shelf. (ShelfResultCallback)
 */
class ImportResultListener extends ShelfResultCallback {

	ImportResultListener(LocalBookFragment fragment) {
		super(fragment);
	}
}
