package com.torbedor.iReader.local.filelocal;

/** A book of a folder was renamed, as RenameIndexCallback does. */
class RenameFileCallback extends RenameIndexCallback {

	RenameFileCallback(ActivityLocalBook activity) {
		super(activity);
	}
}
