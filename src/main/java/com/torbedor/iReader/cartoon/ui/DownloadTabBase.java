package com.torbedor.iReader.cartoon.ui;

import android.view.View;
import android.widget.BaseAdapter;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.List;

import download.DownloadEvent;

/**
 * One page of the comic download screen: a list over the book's chapters that follows their
 * download states.
 */
abstract class DownloadTabBase extends BaseAdapter {
    protected final ActivityCartoonDownload activity;
    protected final String bookId;

    DownloadTabBase(ActivityCartoonDownload activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    abstract View getView();

    abstract void setData(List chapters, List records);

    /** Reads the states again from the download list. */
    abstract void refresh();

    void onTasksAdded(ArrayList added) {
        refresh();
    }

    void updateDownloadState(DownloadEvent event) {
        refresh();
    }

    void updateView() {
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static String statusText(int status) {
        int[] texts = {R.string.cartoon_status_waiting, R.string.cartoon_status_downloading, R.string.cartoon_status_paused,
                R.string.cartoon_status_failed, R.string.cartoon_status_done};
        return status < 0 || status >= texts.length ? "" : APP.getString(texts[status]);
    }
}
