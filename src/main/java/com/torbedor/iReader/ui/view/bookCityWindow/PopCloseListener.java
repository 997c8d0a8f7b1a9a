package com.torbedor.iReader.ui.view.bookCityWindow;

/**
 * Turns the window's close request into a dismiss of the popup task.
 */
class PopCloseListener implements CloseListener {

	final BookCityPopWindow popup;
	
	PopCloseListener(BookCityPopWindow wrapper) {
		this.popup = wrapper;
	}

	@Override
	public void onClose() {
		popup.dismiss();
	}
}
