package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

/**
 * The owner's edit button: the list's edit page opens in the store screen; a change there reloads
 * the detail (result 65543).
 */
class AnimationUtil implements View.OnClickListener {
	private final ActivityDetail activity;

	AnimationUtil(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		jump.CommentLauncher.openPage(activity, "Edit", activity.bookListId);
	}
}
