package com.nortetec.smagazine.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.database.ContentObserver;
import android.os.Handler;

import com.nortetec.smagazine.R;

/**
 * Watches the widget data provider. When the articles change, the list of every widget of the
 * given provider is told to reload through its RemoteViewsFactory.
 */
public class SMagazineDataProviderObserver extends ContentObserver {
	private AppWidgetManager mAppWidgetManager;
	private ComponentName mComponentName;

	public SMagazineDataProviderObserver(AppWidgetManager mgr, ComponentName cn, Handler h) {
		super(h);
		mAppWidgetManager = mgr;
		mComponentName = cn;
	}

	@Override
	public void onChange(boolean selfChange) {
		int[] appWidgetIds = mAppWidgetManager.getAppWidgetIds(mComponentName);
		mAppWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.id_articles_lv);
	}
}
