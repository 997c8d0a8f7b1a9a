package com.torbedor.iReader.read.ui;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The book reader for plain text: the book (extra EXTRA_PATH) shown as scrolling text, read as
 * UTF-16 when it starts with a byte-order mark, else UTF-8. A book that can't be read shows a toast
 * and closes the screen.
 */
public class Activity_BookBrowser_TXT extends ActivityBase {

    public static final String EXTRA_PATH = "FilePath";

    /** Set when the reading font changes, so an open book lays its text out again. */
    public static boolean fontFamilyChanged;

    protected TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(textView);
        setContentView(scroll);
        try {
            showBook(getIntent().getStringExtra(EXTRA_PATH));
        } catch (Exception e) {
            APP.showToast(R.string.reader_book_open_fail);
            finish();
        }
    }

    protected void showBook(String path) throws IOException {
        byte[] data = readAll(new FileInputStream(path));
        boolean utf16 = data.length >= 2 && ((data[0] == (byte) 0xFF && data[1] == (byte) 0xFE)
                || (data[0] == (byte) 0xFE && data[1] == (byte) 0xFF));
        textView.setText(new String(data, utf16 ? "UTF-16" : "UTF-8"));
    }

    protected static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
