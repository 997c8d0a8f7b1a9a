/*
 * Close listener installed by showWindow; it dismisses its popup.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

class PopCloseListener implements CloseListener {

	final BookCityPopWindow popup;
	
	PopCloseListener(BookCityPopWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onClose() {
		popup.dismiss();
	}
}
