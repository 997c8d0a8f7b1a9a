package com.torbedor.iReader.local.filelocal;

import android.view.View;

/**
 * A tap on the folder browser's path shows the folders above in the path tree.
 */
class PathClickListener implements View.OnClickListener {

	final LocalBookFragment fragment;

	PathClickListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.pathState.isRoot) {
			fragment.showPathTree();
		}
	}
}
