package com.torbedor.iReader.local.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torbedor.iReader.app.ui.ActivityBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks a local image: lists the images (jpg, jpeg, png, gif, bmp) in the folder of the extra
 * "BookPath" (the folder itself when it is one), sorted by name; the one tapped goes back as the
 * result's "BookPath".
 */
public class ActivityLocalImage extends ActivityBase implements AdapterView.OnItemClickListener {

    private final ArrayList<File> images = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        String path = getIntent().getStringExtra("BookPath");
        File folder = path == null ? null : new File(path);
        if (folder != null && !folder.isDirectory())
            folder = folder.getParentFile();
        File[] files = folder == null ? null : folder.listFiles();
        ArrayList<String> names = new ArrayList<String>();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files)
                if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp)")) {
                    images.add(f);
                    names.add(f.getName());
                }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("BookPath", images.get(position).getAbsolutePath()));
        finish();
    }
}
