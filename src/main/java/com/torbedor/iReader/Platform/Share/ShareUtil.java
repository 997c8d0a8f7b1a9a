package com.torbedor.iReader.Platform.Share;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

/** The shares' default text, the page shared from and the kinds of share. */
public class ShareUtil {
    public static String getDefault() {
        return APP.getString(R.string.share_default_text);
    }

    public static String getPosReading() {
        return "reading";
    }

    public static String getTypeImage() {
        return "image";
    }
}
