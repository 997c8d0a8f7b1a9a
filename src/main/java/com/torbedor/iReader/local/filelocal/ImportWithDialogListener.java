package com.torbedor.iReader.local.filelocal;



/**
 * The folder list's checked books went to the shelf after the user confirmed. (ShelfResultCallback)
 */
class ImportWithDialogListener extends ShelfResultCallback {

	ImportWithDialogListener(LocalBookFragment fragment) {
		super(fragment);
	}
}
