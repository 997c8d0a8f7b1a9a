package com.torbedor.iReader.online.ui.booklist.detail;

/** The like's answer (DetailActionCallback). */
class LikeCallback extends DetailActionCallback {
	LikeCallback(ActivityDetail activity) {
		super(activity, true);
	}
}
