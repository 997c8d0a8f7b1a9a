package com.torbedor.iReader.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The audio club's player screen for an album (extras albumId and reqType, the album's kind),
 * opened from the play notification and the plugin router. It shows which album plays.
 */
public class ClubPlayerActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getString(R.string.reader_club_album, String.valueOf(getIntent().getIntExtra("albumId", -1))));
        setContentView(title);
    }
}
