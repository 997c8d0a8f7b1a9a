package com.torbedor.iReader.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;

/**
 * The edit bar over a cloud page's title: cancel on the left, select all (or cancel all) on the
 * right.
 */
public class CloudTopEditLayout extends LinearLayout {
    private final TextView cancelView;
    private final TextView selectAllView;

    public CloudTopEditLayout(Context context) {
        super(context);
        inflate(context, R.layout.cloud_top_edit, this);
        cancelView = (TextView) findViewById(R.id.cloud_edit_cancel);
        selectAllView = (TextView) findViewById(R.id.cloud_edit_select_all);
    }

    public View getCancelView() {
        return cancelView;
    }

    public View getSelectAllView() {
        return selectAllView;
    }

    public void setSelectAllText(String text) {
        selectAllView.setText(text);
    }
}
