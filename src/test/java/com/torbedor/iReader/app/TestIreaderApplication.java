package com.torbedor.iReader.app;

import android.provider.Settings;

/**
 * The app as Robolectric starts it (it picks "Test" + the manifest's Application class): the host
 * device gets an ANDROID_ID, which a real device always has and Robolectric leaves empty.
 */
public class TestIreaderApplication extends IreaderApplication {

	@Override
	public void onCreate() {
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		super.onCreate();
	}
}
