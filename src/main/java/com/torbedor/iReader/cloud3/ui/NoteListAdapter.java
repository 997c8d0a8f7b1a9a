package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

import notebook.OnNoteItemListener;

/**
 * Rows of the notes list: a day header (an entry without position) shows its date; a note shows
 * the marked text, its remark and a delete button. Each row's tag is its entry.
 */
class NoteListAdapter extends BaseAdapter {
    private final Context context;
    private List data;
    private OnNoteItemListener listener;

    NoteListAdapter(Context context, List data) {
        this.context = context;
        this.data = data == null ? new ArrayList() : data;
    }

    void setData(List data) {
        this.data = data;
    }

    void setItem(int position, BookHighLight h) {
        data.set(position, h);
    }

    void remove(BookHighLight h) {
        data.remove(h);
        notifyDataSetChanged();
    }

    void setOnItemListener(OnNoteItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BookHighLight h = (BookHighLight) data.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(20, 16, 20, 16);
        row.setTag(h);
        TextView text = new TextView(context);
        text.setTextColor(0xFF333333);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (StringUtil.isEmpty(h.positionS)) {
            text.setText(DateFormat.format("yyyy-MM-dd", h.style));
            text.setTextColor(0xFF888888);
            return row;
        }
        text.setText(TextUtils.isEmpty(h.remark) ? h.summary : h.summary + "\n" + h.remark);
        final View item = row;
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(item, position, h);
            }
        });
        TextView delete = new TextView(context);
        delete.setText(R.string.public_remove);
        delete.setTextColor(0xFFD32F2F);
        delete.setPadding(20, 8, 0, 8);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemDelete(item, position, h);
            }
        });
        row.addView(delete);
        return row;
    }
}
