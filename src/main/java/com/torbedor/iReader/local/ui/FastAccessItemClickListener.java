package com.torbedor.iReader.local.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/** A group of the fast-access grid: the list scrolls to its first row. */
class FastAccessItemClickListener implements ZYDialog.OnZYItemClickListener {

    private final ActivityLocalBase activity;

    FastAccessItemClickListener(ActivityLocalBase activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        activity.restoreListPosition(activity.fastAccessAdapter.getPosition(position));
    }
}
