package com.torbedor.iReader.office;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import java.io.File;

/**
 * Opens an office document (doc, xls, ppt ...) outside the reader, in an app of the device that
 * views its type; without one a toast says so.
 */
public class OfficeOpener {

    public static void open(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            APP.getAppContext().startActivity(intent);
        } catch (Exception e) {
            APP.showToast(R.string.reader_office_no_app);
        }
    }
}
