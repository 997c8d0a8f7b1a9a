package com.torbedor.iReader.local.filelocal;

/** The chosen books of a folder being deleted, with the tips of DeleteIndexCallback. */
class DeleteFileCallback extends DeleteIndexCallback {

	DeleteFileCallback(ActivityLocalBook activity) {
		super(activity);
	}
}
