/*
 * Reacts to the popup window's state changes. On ready it marks the window loaded, shows a mask
 * and clears the stored config, using the old-user bit to pick between the two stores and their
 * events. On shown it clears the mask and logs an event. Close posts a destroy task to the
 * application handler, and open records where the content starts.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;

 class WindowStateHandler implements WindowStateListener {

	final BookCityPopWindow popup;

	WindowStateHandler(BookCityPopWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onStateChanged(int action) {
	  // After destroyWindow the window is null, so later state changes are ignored.
	  if (popup.window != null) {
	  	// The timestamp is written on every state change, close included.
	  	SPHelper.getInstance().setString("window_showed_time", ""+ Util.getCurrDate());
	    int flag = popup.window.getFlag();
	    switch (action) {
	      case ACTION_READY:
	        popup.window.setLoaded(true);
	        if (popup.window.isShowMask())
	        popup.window.setBackgroundColor(APP.getAppResources().getColor(R.color.search_harf_transparent_bg));
	
	        // For flag 7 | (1 << 30) = 1073741831, shifting right by 30 gives 1, the old-user
	        // case; a flag of 7 gives 0.
	        if ((flag >> BookCityPopWindow.OLD_USER_FLAG_SHIFT) ==  1) {
	          SPHelper.getInstance().setInt(BookCityPopWindow.OLD_USR_AND_FIRST_SHOW_KEY, 3);
	          PopConfigStore.removeCache("10" + BookCityPopWindow.ODUF_SUFFIX);
	          BEvent.event("pop04", "1");
	        } else {
	          PopConfigStore.onEvent("pop05", flag);
	          PopConfigStore.removeConfig(flag);
	        }
	        break;
	
	      case ACTION_SHOWN:
	      	if(popup.window != null && popup.window.isShowMask())
	      		popup.window.setBackgroundColor(APP.getAppResources().getColor(R.color.transparent));
	      
	        if ((flag >> BookCityPopWindow.OLD_USER_FLAG_SHIFT) ==  1) {
	          BEvent.event("pop0401");
	        } else {
	          PopConfigStore.onEvent("pop0501", flag);
	        }
	        break;
	        
	      case ACTION_CLOSE:
	        // The destroy runs later through the application handler, not inside this callback.
	        IreaderApplication.getInstance().getHandler().post(new CloseWindowTask(this));
	        break;
	        
	      case ACTION_OPEN:
	        popup.window.setOpening(true);
	        // webView is taken to be non-null whenever window is, as showWindow sets both
	        // together.
	        popup.window.setContentTop(popup.webView.getTop());
	        break;
	    }
	
	  }
	
	}

}
