package com.torbedor.iReader.local.filelocal;



/**
 * The checked scanned books went to the shelf after the user confirmed. (ShelfResultCallback)
 */
class IndexImportWithDialogListener extends ShelfResultCallback {

	IndexImportWithDialogListener(LocalBookFragment fragment) {
		super(fragment);
	}
}
