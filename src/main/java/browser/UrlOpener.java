package browser;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.online.ui.ActivityOnline;

/**
 * Opens a page of the store in a store screen of its own (ActivityOnline, extra "url").
 */
public class UrlOpener {
    public static void open(Activity activity, String url, boolean forResult) {
        Intent intent = new Intent(activity, ActivityOnline.class).putExtra("url", url);
        if (forResult)
            activity.startActivityForResult(intent, 28672);
        else
            activity.startActivity(intent);
    }
}
