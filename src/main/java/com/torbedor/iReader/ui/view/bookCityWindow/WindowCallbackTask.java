/*
 * Passes callback data to the popup window on the UI thread and skips it if the window is already
 * gone; the data must be a String for the cast to succeed.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

class WindowCallbackTask implements Runnable {
	
	final WebEventHandler handler;
	
	final Object data;
	
	WindowCallbackTask(WebEventHandler handler, Object data) {
		this.handler = handler;
		this.data = data;
	}
	
	@Override
	public void run() {
		if(handler.popup.window != null)
			handler.popup.window.onCallback(true, (String) data);
	}
}
