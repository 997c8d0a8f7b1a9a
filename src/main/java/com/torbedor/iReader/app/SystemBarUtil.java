package com.torbedor.iReader.app;

import android.app.Activity;
import android.view.View;

/** The reading screens' system bars: the navigation bar is hidden again (it comes back on a swipe). */
public class SystemBarUtil {
    public static void closeNavigationBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
