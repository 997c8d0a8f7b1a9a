package com.torbedor.iReader.local.filelocal;



/**
 * The folder list's current book went to the shelf. (ShelfResultCallback)
 */
class LocalCurrentFileListener extends ShelfResultCallback {

	LocalCurrentFileListener(LocalBookFragment fragment) {
		super(fragment);
	}
}
