package com.nortetec.smagazine.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;

/**
 * Data observer for the 4x4 widget; it refreshes the list of SMagazineWidgetProvider4x4 widgets.
 */
public class SMagazineDataProviderObserver4x4 extends SMagazineDataProviderObserver {

	public SMagazineDataProviderObserver4x4(AppWidgetManager mgr, ComponentName cn, Handler h) {
		super(mgr, cn, h);
	}
}
