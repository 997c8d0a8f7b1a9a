package com.torbedor.iReader.cartoon.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import cartoon.DownloadItem;
import cartoon.DownloadResult;
import cartoon.DownloadTaskListener;
import download.DownloadCacheManager;
import download.DownloadDatabase;

/**
 * The chapters page: the comic's chapters from the server (the kept list shows first), each with
 * its download state; the user ticks chapters and downloads them.
 */
class ChapterDownloadTab extends DownloadTabBase implements AdapterView.OnItemClickListener, View.OnClickListener, BaseRequest {
    private final FinishedDownloadTab finishedTab;
    private final LinearLayout view;
    private final TextView stateView;
    private final ListView listView;
    private final Button downloadButton;
    private List<DownloadItem> chapters = new ArrayList<DownloadItem>();
    private final HashSet<Integer> chosen = new HashSet<Integer>();
    private final ArrayList<Integer> states = new ArrayList<Integer>();
    private DownloadTaskListener taskListener;

    ChapterDownloadTab(ActivityCartoonDownload activity, String bookId, FinishedDownloadTab finishedTab) {
        super(activity, bookId);
        this.finishedTab = finishedTab;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        stateView = new TextView(activity);
        stateView.setPadding(24, 24, 24, 24);
        view.addView(stateView);
        listView = new ListView(activity);
        listView.setId(R.id.cartoon_chapter_list);
        listView.setAdapter(this);
        listView.setOnItemClickListener(this);
        view.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        downloadButton = new Button(activity);
        downloadButton.setId(R.id.cartoon_download_button);
        downloadButton.setText(R.string.cartoon_download_chosen);
        downloadButton.setOnClickListener(this);
        view.addView(downloadButton);
    }

    View getView() {
        return view;
    }

    void setTaskListener(DownloadTaskListener listener) {
        taskListener = listener;
    }

    /** The kept list is shown at once (message 910009); the server's comes after (910008, or 910010). */
    void loadChapters() {
        stateView.setText(R.string.cartoon_loading);
        stateView.setVisibility(View.VISIBLE);
        DownloadResult kept = DownloadCacheManager.getInstance().load(bookId);
        if (kept != null)
            activity.handler.obtainMessage(910009, kept).sendToTarget();
        HttpRequest request = new HttpRequest();
        request.setOnHttpEventListener(this);
        request.getUrlString(URL.URL_CARTOON_CHAPTERS + bookId);
    }

    @Override
    public void onHttpEvent(HttpResponse response, int event, Object data) {
        if (event == HttpRequest.EVENT_STRING) {
            try {
                DownloadResult result = new DownloadResult(bookId, (String) data);
                DownloadCacheManager.getInstance().save(bookId, (String) data, result);
                activity.handler.obtainMessage(910008, result).sendToTarget();
                return;
            } catch (Exception e) {
                // refused, or not a chapter list
            }
        }
        activity.handler.sendEmptyMessage(910010);
    }

    void hideLoading() {
        stateView.setVisibility(View.GONE);
    }

    void showLoadError() {
        if (chapters.isEmpty()) {
            stateView.setText(R.string.cartoon_load_error);
            stateView.setVisibility(View.VISIBLE);
        }
    }

    void showEmpty() {
        stateView.setText(R.string.cartoon_no_chapter);
        stateView.setVisibility(View.VISIBLE);
    }

    @Override
    void setData(List data, List records) {
        chapters = data == null ? new ArrayList<DownloadItem>() : (List<DownloadItem>) data;
        refresh();
    }

    @Override
    void refresh() {
        states.clear();
        for (DownloadItem item : chapters)
            states.add(DownloadDatabase.getInstance().getStatus(bookId, item.chapterId));
        notifyDataSetChanged();
    }

    @Override
    void onTasksAdded(ArrayList added) {
        chosen.clear();
        refresh();
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        row.setPadding(24, 24, 24, 24);
        DownloadItem item = chapters.get(position);
        int status = position < states.size() ? states.get(position) : -1;
        String mark = chosen.contains(item.chapterId) ? "[x] " : status >= 0 ? "" : "[ ] ";
        row.setText(mark + item.chapterName + "  " + item.detail + "  " + statusText(status));
        row.setTextColor(status == DownloadDatabase.STATUS_DONE ? Color.GRAY : Color.BLACK);
        return row;
    }

    /** A chapter not yet in the download list is ticked or unticked. */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        int chapterId = chapters.get(position).chapterId;
        if (states.get(position) >= 0)
            return;
        if (!chosen.remove(chapterId))
            chosen.add(chapterId);
        notifyDataSetChanged();
    }

    /** Downloads the ticked chapters. */
    @Override
    public void onClick(View v) {
        ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
        for (DownloadItem item : chapters)
            if (chosen.contains(item.chapterId))
                list.add(item);
        if (!list.isEmpty() && taskListener != null)
            taskListener.onChaptersChosen(list);
    }
}
