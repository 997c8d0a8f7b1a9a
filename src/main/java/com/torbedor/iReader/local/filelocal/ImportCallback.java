package com.torbedor.iReader.local.filelocal;

/** Folder entries (with the books in chosen folders) going to the shelf, with the tips of IndexImportCallback. */
class ImportCallback extends IndexImportCallback {

	ImportCallback(ActivityLocalBook activity) {
		super(activity);
	}
}
