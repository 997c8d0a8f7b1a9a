package com.torbedor.iReader.local.filelocal;



/**
 * A book of the folder list was renamed. (ShelfResultCallback)
 */
class LocalNameImportListener extends ShelfResultCallback {

	LocalNameImportListener(LocalBookFragment fragment) {
		super(fragment);
	}
}
