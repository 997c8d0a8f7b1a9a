/*
 * Click handler that forwards a click to the window's close listener, and does nothing when no
 * close listener is set.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.View;

import com.torbedor.iReader.bookCityWindow.CommonWindow;

public class CloseClickListener implements View.OnClickListener {

	final CommonWindow window;

	public CloseClickListener(CommonWindow w) {
		this.window = w;
	}

	@Override
	public void onClick(View v) {
		if (window.closeListener != null)
			window.closeListener.onClose();
	}
}
