package df;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.MenuLayout;

/**
 * The reader's screen-close and sleep timers. refresh() reads their times from the general config,
 * apply() applies them to the screen in front: it stays on for the screen-close time (always for
 * -1, the system's own timeout for 0), and once the sleep time has passed that screen is closed.
 */
public class CloseListener {
    private static CloseListener instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int screenCloseMinutes;
    private int sleepMinutes;
    private Activity keptOn;

    private final Runnable releaseScreen = new Runnable() {
        public void run() {
            if (keptOn != null)
                keptOn.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            keptOn = null;
        }
    };

    private final Runnable sleep = new Runnable() {
        public void run() {
            Activity activity = APP.getCurrentActivity();
            if (activity != null)
                activity.finish();
        }
    };

    public static synchronized CloseListener getInstance() {
        if (instance == null)
            instance = new CloseListener();
        return instance;
    }

    public void refresh() {
        screenCloseMinutes = MenuLayout.getScreenCloseMinutes();
        sleepMinutes = MenuLayout.getSleepMinutes();
    }

    public void apply() {
        handler.removeCallbacks(releaseScreen);
        handler.removeCallbacks(sleep);
        releaseScreen.run();
        Activity activity = APP.getCurrentActivity();
        if (activity != null && screenCloseMinutes != 0) {
            keptOn = activity;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (screenCloseMinutes > 0)
                handler.postDelayed(releaseScreen, screenCloseMinutes * 60000L);
        }
        if (sleepMinutes > 0)
            handler.postDelayed(sleep, sleepMinutes * 60000L);
    }
}
