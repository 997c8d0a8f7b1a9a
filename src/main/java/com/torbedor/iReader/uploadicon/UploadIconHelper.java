package com.torbedor.iReader.uploadicon;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.torbedor.iReader.app.APP;

import java.io.File;

/**
 * The user's new picture: picked from the gallery into one file (the album file), then edited and
 * uploaded by ActivityUploadIconEdit.
 */
public class UploadIconHelper {
    public static String getAlbum() {
        return new File(APP.getAppContext().getCacheDir(), "upload_icon.jpg").getAbsolutePath();
    }

    public static Intent getPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getAlbum())));
        return intent;
    }
}
