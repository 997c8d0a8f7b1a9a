package com.torbedor.iReader.local.filelocal;

import android.app.Activity;
import android.content.Intent;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import event.OnEventListener;

/**
 * Opens local books: a book in the reader activity its format needs (extras "FilePath" and
 * "BookName"), and the prompt for a PDF book while the PDF plugin is not installed.
 */
public class BookOpener {

    private static BookOpener instance;

    public static synchronized BookOpener getInstance() {
        if (instance == null)
            instance = new BookOpener();
        return instance;
    }

    public void openBook(Activity activity, String name, String path, Class<?> readerClass) {
        activity.startActivity(new Intent(activity, readerClass).putExtra("FilePath", path).putExtra("BookName", name));
    }

    /** PDF books need the PDF plugin: the user is told to install it first. */
    public void promptPdfPluginInstall(Activity activity) {
        APP.showDialog(APP.getString(R.string.tanks_tip), APP.getString(R.string.local_pdf_plugin_missing), (OnEventListener) null, null);
    }
}
