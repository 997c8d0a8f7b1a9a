package com.torbedor.iReader.local.fileindex;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The pop-up menu of a file index list (its options over the list).
 */
public class IndexPopupMenu extends PopupWindow {

    public IndexPopupMenu(Context context) {
        super(context);
    }
}
