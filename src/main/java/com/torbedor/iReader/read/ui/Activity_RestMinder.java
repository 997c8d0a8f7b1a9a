package com.torbedor.iReader.read.ui;

import android.os.Bundle;
import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The rest reminder that a reading screen brings up after the set reading time: a word to rest
 * the eyes and a button that goes back to reading.
 */
public class Activity_RestMinder extends ActivityBase implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rest_minder);
        findViewById(R.id.rest_minder_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
