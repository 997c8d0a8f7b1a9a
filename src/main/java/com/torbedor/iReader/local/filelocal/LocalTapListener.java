package com.torbedor.iReader.local.filelocal;

/** A tap on the folder browser's pinned label, as IndexTapListener does. */
class LocalTapListener extends IndexTapListener {

	LocalTapListener(LocalBookFragment fragment) {
		super(fragment, fragment.localListView);
	}
}
