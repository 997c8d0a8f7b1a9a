package com.nortetec.smagazine.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;

/**
 * Data observer for the 4x3 widget; it refreshes the list of SMagazineWidgetProvider4x3 widgets.
 */
public class SMagazineDataProviderObserver4x3 extends SMagazineDataProviderObserver {

	public SMagazineDataProviderObserver4x3(AppWidgetManager mgr, ComponentName cn, Handler h) {
		super(mgr, cn, h);
	}
}
