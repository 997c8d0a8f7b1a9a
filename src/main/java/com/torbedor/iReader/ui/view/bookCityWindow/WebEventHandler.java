/*
 * Routes the popup's web view events. Callback and ready events go to the current activity's UI
 * thread and are dropped when no activity is current. A close event destroys the window on the
 * calling thread, and load events are ignored.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import com.torbedor.iReader.bookCityWindow.WindowWebView;

import com.torbedor.iReader.app.APP;

class WebEventHandler implements WebEventListener {
	
	final BookCityPopWindow popup;
	
	WebEventHandler(BookCityPopWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onWebEvent(WindowWebView web, int evt, Object data) {
	  if (evt == EVENT_CALLBACK) {
	    if (APP.getCurrentActivity() != null)
	     APP.getCurrentActivity().runOnUiThread(new WindowCallbackTask(this, data));
	  } else if (evt == EVENT_READY) {
	    if (APP.getCurrentActivity() != null)
	       APP.getCurrentActivity().runOnUiThread(new ShowOnBookShelfTask(this));
	  } else if (evt == EVENT_CLOSE) {
      popup.destroyWindow();    
	  }
	}
}
