package com.torbedor.iReader.online.ui.booklist.detail;

/** The collect's answer (DetailActionCallback). */
class CollectCallback extends DetailActionCallback {
	CollectCallback(ActivityDetail activity) {
		super(activity, false);
	}
}
