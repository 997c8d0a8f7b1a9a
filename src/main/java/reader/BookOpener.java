package reader;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

/**
 * Opens a cloud book that is on this device in the reader, for a result (requestCode).
 */
public class BookOpener {

    public static void open(CloudAlbumItem item, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, Activity_BookBrowser_TXT.class);
        intent.putExtra(Activity_BookBrowser_TXT.EXTRA_PATH, item.getFilePath());
        activity.startActivityForResult(intent, requestCode);
    }
}
