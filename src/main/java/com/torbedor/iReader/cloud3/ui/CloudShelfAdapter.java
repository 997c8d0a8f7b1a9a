package com.torbedor.iReader.cloud3.ui;

import android.content.Context;

/**
 * The cloud books that this device's shelf does not hold.
 */
public class CloudShelfAdapter extends BookItemAdapter {

	public CloudShelfAdapter(Context context) {
		super(context);
	}
}
