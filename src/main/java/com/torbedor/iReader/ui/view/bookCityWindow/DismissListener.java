/*
 * Callback that BookCityPopWindow fires once when its window is destroyed.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

public interface DismissListener {
	public void onDismiss();
}
