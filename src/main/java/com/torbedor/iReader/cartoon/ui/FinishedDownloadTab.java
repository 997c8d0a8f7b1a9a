package com.torbedor.iReader.cartoon.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetec.smagazine.R;

import java.util.ArrayList;
import java.util.List;

import download.DownloadDatabase;
import download.DownloadRecord;

/**
 * The downloads page: the book's chapters in the download list, each with its state.
 */
class FinishedDownloadTab extends DownloadTabBase {
    private final ListView listView;
    private ArrayList<DownloadRecord> records = new ArrayList<DownloadRecord>();

    FinishedDownloadTab(ActivityCartoonDownload activity, String bookId) {
        super(activity, bookId);
        listView = new ListView(activity);
        listView.setId(R.id.cartoon_download_list);
        listView.setAdapter(this);
    }

    View getView() {
        return listView;
    }

    @Override
    void setData(List chapters, List downloaded) {
        refresh();
    }

    @Override
    void refresh() {
        records = DownloadDatabase.getInstance().getTasks(bookId);
        notifyDataSetChanged();
    }

    /** The page has nothing of its own for keys to close. */
    boolean handleKeyDown() {
        return false;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        row.setPadding(24, 24, 24, 24);
        DownloadRecord record = records.get(position);
        row.setText(record.chapterName + "  " + statusText(record.status));
        return row;
    }
}
