package com.torbedor.iReader.local.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.StorageUtil;

import fileitem.BookTypeResolver;
import filelist.LocalFileAdapter;

import java.io.File;

/**
 * Picks a local image (ActivityApplyBase.openLocalImage, result 9): browses the folders from the
 * folder of the extra "BookPath" (the folder itself when it is one; the storage root without it),
 * listing folders and images; the menu's "scan" searches the whole storage for the chosen image
 * types. The image tapped goes back as the result's "BookPath".
 */
public class ActivityLocalImage extends ActivityLocalBase implements AdapterView.OnItemClickListener {

    static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".bmp"};

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        String picked = getIntent().getStringExtra("BookPath");
        if (openPath == null && picked != null) {
            File folder = new File(picked);
            openPath = (folder.isDirectory() ? folder : folder.getParentFile()).getAbsolutePath();
        }
        if (openPath == null)
            openPath = StorageUtil.getRootPath();
        fileSuffixes = IMAGE_TYPES;
        initView();
        scanDirectory(openPath, fileSuffixes, false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.local_image_browser);
        setToolbar((ZYToolbar) findViewById(R.id.local_toolbar));
        initHeader();
        listView = (LocalListView) findViewById(R.id.local_image_list);
        fileAdapter = new LocalFileAdapter(this, this);
        listView.setAdapter(fileAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void restoreListPosition(int pos) {
        listView.setSelection(pos);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookTypeResolver file = fileAdapter.getItem(position);
        if (file.isDirectory()) {
            pathPositions.put(openPath, listView.getFirstVisiblePosition());
            scanDirectory(file.getPath(), fileSuffixes, false);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("BookPath", file.getPath()));
            finish();
        }
    }
}
