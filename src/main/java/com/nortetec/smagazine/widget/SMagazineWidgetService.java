/*
 * Supplies widget collection views with a StackRemoteViewsFactory built from the application
 * context and the binding intent.
 */
package com.nortetec.smagazine.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class SMagazineWidgetService extends RemoteViewsService {
	
	@Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StackRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
