/*
 * A provider used only through call. The method name "magazineWidgetRotation()" reads a widget id
 * and x/y spans from the extras, each defaulting to -1. It checks that the id belongs to
 * SMagazineWidgetProvider, delegates to that class's static rotation method, and returns the
 * result as a boolean in a Bundle. The table operations are stubs.
 */
package com.nortetec.smagazine.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class SMagazineWidgetRotationProvider extends ContentProvider{

	private static String EXTRA_WIDGET_ID = "extra_widget_id";
	private static String EXTRA_SPAN_X = "extra_span_x";
	private static String EXTRA_SPAN_Y = "extra_span_y";
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle returnBundle = null;
		if ("magazineWidgetRotation()".equals(method)) {
			// For this method name, extras must be non-null.
			int x = extras.getInt(EXTRA_SPAN_X, -1);
			int y = extras.getInt(EXTRA_SPAN_Y, -1);
			int widgetId = extras.getInt(EXTRA_WIDGET_ID, -1);
			returnBundle = magazineWidgetRotation(widgetId, x, y);
		} else {
			returnBundle = super.call(method, arg, extras);
		}
		return returnBundle;
	}
	
	private Bundle magazineWidgetRotation(int widgetId, int x, int y) {
		Bundle returnBundle = new Bundle();
		boolean isRotationSuccess = false;
		Context context = getContext();
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		AppWidgetProviderInfo info = widgetManager.getAppWidgetInfo(widgetId);
		// An unknown id, including the default -1, yields null info, so no rotation is attempted
		// and false is returned.
		String classname = info != null ? info.provider.getClassName() : null;
		if(SMagazineWidgetProvider.class.getName().equals(classname)) {
			isRotationSuccess = SMagazineWidgetProvider.magazineWidgetRotation(context, widgetId, x , y);
		}
		// Callers read the result under this exact key.
		returnBundle.putBoolean("return magazineWidgetRotation()", isRotationSuccess);
		return returnBundle;
	}

	/**
	 * Table operations are not supported; each returns 0 or null.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
