/*
 * Click handler whose onClick does nothing; the window it keeps is never read.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.View;

import com.torbedor.iReader.bookCityWindow.CommonWindow;

public class EmptyClickListener implements View.OnClickListener {

	final CommonWindow window;

	public EmptyClickListener(CommonWindow w) {
		this.window = w;
	}

	@Override
	public void onClick(View v) {
	}
}
