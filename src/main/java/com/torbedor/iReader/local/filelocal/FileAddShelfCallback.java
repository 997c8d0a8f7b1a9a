package com.torbedor.iReader.local.filelocal;

/** The chosen books of a folder going to the shelf, with the tips of IndexImportCallback. */
class FileAddShelfCallback extends IndexImportCallback {

	FileAddShelfCallback(ActivityLocalBook activity) {
		super(activity);
	}
}
