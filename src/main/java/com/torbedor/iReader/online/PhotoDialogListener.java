package com.torbedor.iReader.online;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * The avatar dialog: 1 takes a photo (request 185), 2 picks a local image (186); the page itself
 * handles 3 (avatar frames, offered at position 2).
 */
class PhotoDialogListener implements DialogInterface.OnClickListener {
	final OnlineHelper<?> helper;
	final int position;

	PhotoDialogListener(OnlineHelper<?> helper, int position) {
		this.helper = helper;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (helper.getActivity() == null)
			return;
		if (which == 1) {
			helper.getActivity().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 185);
		} else if (which == 2) {
			helper.getActivity().startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 186);
		}
	}
}
