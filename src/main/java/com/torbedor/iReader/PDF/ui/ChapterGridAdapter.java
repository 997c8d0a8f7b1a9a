package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.JNI.Pdf;

/**
 * The chapter grid: a cell per chapter with its title; the chapter of the page being read is
 * marked.
 */
public class ChapterGridAdapter extends BaseAdapter {
    private final Context context;
    private final ChapterPresenter presenter;
    private final int currentPage;
    private int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    public ChapterGridAdapter(Context context, Pdf pdf, ChapterPresenter presenter, int currentPage) {
        this.context = context;
        this.presenter = presenter;
        this.currentPage = currentPage;
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    @Override
    public int getCount() {
        return presenter == null ? 0 : presenter.titles.size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The page where the chapter at position begins. */
    public int getPage(int position) {
        return presenter.pages.get(position);
    }

    private boolean isCurrent(int position) {
        int next = position + 1 < getCount() ? getPage(position + 1) : Integer.MAX_VALUE;
        return getPage(position) <= currentPage && currentPage < next;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 24, 8, 24);
        view.setText(presenter.titles.get(position));
        view.setBackgroundColor(isCurrent(position) ? 0xFFFFE0B2 : 0xFFF5F5F5);
        return view;
    }
}
