package com.torbedor.iReader.bookshelf.ui;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import event.OnEventListener;

/** The prompt for a book whose plugin (Office) is not installed. */
public class PluginInstallHelper {

    public static void showInstallDialog() {
        APP.showDialog(APP.getString(R.string.tanks_tip), APP.getString(R.string.local_office_plugin_missing), (OnEventListener) null, null);
    }
}
