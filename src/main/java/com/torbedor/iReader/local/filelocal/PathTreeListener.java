package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

import pathtree.PathTreePopup;

/** A folder chosen in the path's drop-down opens in the folder list. */
class PathTreeListener implements AdapterView.OnItemClickListener {

	private final ActivityLocalBook activity;
	private final PathTreePopup popup;

	PathTreeListener(ActivityLocalBook activity, PathTreePopup popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PathTreePopup.PathTreeNode node = (PathTreePopup.PathTreeNode) parent.getItemAtPosition(position);
		popup.dismiss();
		activity.pathState.path = node.path;
		activity.pathState.displayPath = PathState.ROOT_LABEL + FilePathUtil.getRelativePath(activity.rootPath, node.path);
		activity.pathState.isRoot = false;
		activity.loadCurrentPath(true);
	}
}
