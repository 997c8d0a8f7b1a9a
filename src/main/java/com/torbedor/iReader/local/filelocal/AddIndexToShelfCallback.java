package com.torbedor.iReader.local.filelocal;

/** One scanned book going to the shelf from its menu, with the tips of IndexImportCallback. */
class AddIndexToShelfCallback extends IndexImportCallback {

	AddIndexToShelfCallback(ActivityLocalBook activity) {
		super(activity);
	}
}
