package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.View;

/**
 * Ignores the click, but setting it makes a view clickable, so the click stops there.
 */
class EmptyClickListener implements View.OnClickListener {

	final CommonWindow window;

	EmptyClickListener(CommonWindow w) {
		this.window = w;
	}

	@Override
	public void onClick(View v) {
	}
}
