package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.DB.SPHelper;

import event.OnEventListener;

import pluginupdate.PluginUpdateChecker;

/** The PDF plugin update prompt: OK (1) takes the waiting update, so the next tap opens the book. */
class UpdatePdfConfirmListener implements OnEventListener {

    final FileItemClickListener listener;

    UpdatePdfConfirmListener(FileItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(int which, Object data1, Object data2, int data3) {
        if (which == 1)
            SPHelper.getInstance().setBoolean("plugin_update_" + PluginUpdateChecker.PDF_PLUGIN, false);
    }
}
