package com.torbedor.iReader.local.filelocal;



/**
 * The folder list's chosen books were deleted. (ShelfResultCallback)
 */
class ImportSelectedListener extends ShelfResultCallback {

	ImportSelectedListener(LocalBookFragment fragment) {
		super(fragment);
	}
}
