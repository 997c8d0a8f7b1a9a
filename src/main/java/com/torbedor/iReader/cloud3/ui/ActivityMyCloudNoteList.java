package com.torbedor.iReader.cloud3.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The user's notes kept in the cloud (router alias ActivityMyCloudNoteList, extra bookId for one book). It shows which notes are listed.
 */
public class ActivityMyCloudNoteList extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        String id = getIntent().getStringExtra("bookId");
        title.setText(getString(R.string.reader_page_cloud_notes, id == null ? "" : id));
        setContentView(title);
    }
}
