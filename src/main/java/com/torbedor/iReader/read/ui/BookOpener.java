package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.content.Intent;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;

import java.util.HashMap;

import event.OnEventListener;

/**
 * Opens the reader's books: a book in the reader activity its format needs (extras "FilePath" and
 * "BookName"), a cloud book on this device for a result, and the prompt for a PDF book while the PDF
 * plugin is not installed. It keeps the auto-order choice made on a pay page for each online book
 * until the order is applied to the shelf's database.
 */
public class BookOpener {

    private static final BookOpener instance = new BookOpener();
    private final HashMap<Integer, Boolean> autoOrders = new HashMap<Integer, Boolean>();

    public static BookOpener getInstance() {
        return instance;
    }

    public synchronized void setAutoOrder(int bookId, boolean autoOrder) {
        autoOrders.put(bookId, autoOrder);
    }

    public void openBook(Activity activity, String name, String path, Class<?> readerClass) {
        activity.startActivity(new Intent(activity, readerClass).putExtra("FilePath", path).putExtra("BookName", name));
    }

    /** Opens a cloud book that is on this device in the reader, for a result (requestCode). */
    public static void open(CloudAlbumItem item, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, Activity_BookBrowser_TXT.class);
        intent.putExtra(Activity_BookBrowser_TXT.EXTRA_PATH, item.getFilePath());
        activity.startActivityForResult(intent, requestCode);
    }

    /** PDF books need the PDF plugin: the user is told to install it first. */
    public void promptPdfPluginInstall(Activity activity) {
        APP.showDialog(APP.getString(R.string.tanks_tip), APP.getString(R.string.local_pdf_plugin_missing), (OnEventListener) null, null);
    }
}
