package com.torbedor.iReader.cloud3.ui;

import android.content.Context;

/**
 * A list of all cloud books, by time (mode 1) or by name (mode 2).
 */
public class CloudListAdapter extends BookItemAdapter {
	final int mode;

	public CloudListAdapter(Context context, int mode) {
		super(context);
		this.mode = mode;
	}
}
