package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

/**
 * The bookmark list: each mark's page (of the page count) and when it was made.
 */
public class BookmarkListAdapter extends CursorAdapter {
    private final int pageCount;

    public BookmarkListAdapter(Context context, Cursor cursor, int pageCount) {
        super(context, cursor, false);
        this.pageCount = pageCount;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        TextView view = new TextView(context);
        view.setPadding(24, 24, 24, 24);
        view.setTextSize(16);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int page = cursor.getInt(cursor.getColumnIndexOrThrow("page"));
        long time = cursor.getLong(cursor.getColumnIndexOrThrow("marktime"));
        ((TextView) view).setText(String.format(APP.getString(R.string.pdf_bookmark_item), page + 1, pageCount)
                + "  " + DateFormat.format("yyyy-MM-dd HH:mm", time));
    }

    /** The page of the mark at position. */
    public int getPage(int position) {
        Cursor cursor = (Cursor) getItem(position);
        return cursor.getInt(cursor.getColumnIndexOrThrow("page"));
    }
}
