package com.torbedor.iReader.cloud3.ui;

/**
 * The page shown changed: the new page starts at its top.
 */
class IdeaInfo implements CloudFragment.PositionCallback {
	final CloudFragment fragment;

	IdeaInfo(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPositionChanged(int position) {
		fragment.scrollToTop(position);
	}
}
