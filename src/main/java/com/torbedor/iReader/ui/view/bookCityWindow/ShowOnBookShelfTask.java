/*
 * Runs on the UI thread when the page reports ready. It marks the popup as showable on resume and
 * shows it at once if the current activity is the bookshelf.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

class ShowOnBookShelfTask implements Runnable {

	final WebEventHandler handler;
	
	ShowOnBookShelfTask(WebEventHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		handler.popup.canShowOnResume = true;
	  if (APP.getCurrentActivity() instanceof ActivityBookShelf)
		handler.popup.showIfBookShelf();
	}
}
