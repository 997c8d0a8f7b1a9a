package com.torbedor.iReader.local.filelocal;

/** The search closed, as ProgressDismissListener does. */
class SearchDismissListener extends ProgressDismissListener {

	SearchDismissListener(ActivityLocalBook activity) {
		super(activity);
	}
}
