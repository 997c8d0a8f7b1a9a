package com.torbedor.iReader.bookCityWindow;

/**
 * The data a window's page hands back (JSON: callback, data, before_close, location); close is
 * whether the window closes with it.
 */
public interface WindowCallback {
	public void onCallback(boolean close, String data);
}
