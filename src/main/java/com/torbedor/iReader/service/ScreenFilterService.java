package com.torbedor.iReader.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.torbedor.iReader.account.AccountManager;

/**
 * The eye-protect filter: a warm translucent layer over the screen while a reader screen is shown
 * and eye protection is on in the config.
 */
public class ScreenFilterService extends Service {

    static final int FILTER_COLOR = 0x40ff9900;
    private View filter;

    /** Starts the filter when enabled and eye protection is on; else stops it. */
    public static void setEnabled(Context context, boolean enabled) {
        Intent intent = new Intent(context, ScreenFilterService.class);
        if (enabled && AccountManager.getInstance().getConfig().protectEyes)
            context.startService(intent);
        else
            context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        filter = new View(this);
        filter.setBackgroundColor(FILTER_COLOR);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(filter, params);
    }

    @Override
    public void onDestroy() {
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(filter);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
