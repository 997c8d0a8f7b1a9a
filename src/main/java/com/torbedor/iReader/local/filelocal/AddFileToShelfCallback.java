package com.torbedor.iReader.local.filelocal;

/** One book of a folder going to the shelf from its menu, with the tips of IndexImportCallback. */
class AddFileToShelfCallback extends IndexImportCallback {

	AddFileToShelfCallback(ActivityLocalBook activity) {
		super(activity);
	}
}
