package com.torbedor.iReader.local.filelocal;

/** The chosen scanned books going to the shelf, with the tips of IndexImportCallback. */
class IndexAddShelfCallback extends IndexImportCallback {

	IndexAddShelfCallback(ActivityLocalBook activity) {
		super(activity);
	}
}
