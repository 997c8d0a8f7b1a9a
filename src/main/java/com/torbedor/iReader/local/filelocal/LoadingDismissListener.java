package com.torbedor.iReader.local.filelocal;

/** The waiting dialog closed, as ProgressDismissListener does. */
class LoadingDismissListener extends ProgressDismissListener {

	LoadingDismissListener(ActivityLocalBook activity) {
		super(activity);
	}
}
