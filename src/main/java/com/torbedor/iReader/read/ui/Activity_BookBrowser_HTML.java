package com.torbedor.iReader.read.ui;

import android.text.Html;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The book reader for HTML and EPUB: an HTML file's text, or an EPUB's (x)html documents one after
 * another in the order they are stored, shown as formatted scrolling text.
 */
public class Activity_BookBrowser_HTML extends Activity_BookBrowser_TXT {

    @Override
    protected void showBook(String path) throws IOException {
        StringBuilder html = new StringBuilder();
        if (path.toLowerCase().endsWith(".epub")) {
            ZipInputStream zip = new ZipInputStream(new FileInputStream(path));
            try {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    String name = e.getName().toLowerCase();
                    if (name.endsWith(".html") || name.endsWith(".xhtml") || name.endsWith(".htm"))
                        html.append(new String(readEntry(zip), "UTF-8"));
                }
            } finally {
                zip.close();
            }
        } else {
            html.append(new String(readAll(new FileInputStream(path)), "UTF-8"));
        }
        textView.setText(Html.fromHtml(html.toString()));
    }

    private static byte[] readEntry(ZipInputStream zip) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = zip.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
