package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

import pathtree.PathTreePopup;

/**
 * A folder chosen in the path tree opens in the folder browser.
 */
class PathTreeItemListener implements AdapterView.OnItemClickListener {

	final LocalBookFragment fragment;
	final PathTreePopup pathTree;

	PathTreeItemListener(LocalBookFragment fragment, PathTreePopup pathTree) {
		this.fragment = fragment;
		this.pathTree = pathTree;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PathTreePopup.PathTreeNode node = (PathTreePopup.PathTreeNode) parent.getItemAtPosition(position);
		pathTree.dismiss();
		fragment.pathState.path = node.path;
		fragment.pathState.displayPath = FilePathUtil.getRelativePath(fragment.rootPath, node.path);
		fragment.pathState.isRoot = false;
		fragment.scanPath(false);
	}
}
