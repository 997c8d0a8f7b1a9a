package com.torbedor.iReader.PDF.ui;

import android.os.Handler;
import android.os.Looper;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.APP;

import java.util.ArrayList;

import data.ReadRecord;
import pdfcore.BookInfo;

/**
 * The chapters of the open book: the PDF's outline, read on a thread of its own; a book without
 * one gets a chapter per page. The list goes to the callback on the UI thread.
 */
public class ChapterPresenter {
    private final ReadRecord book;
    private final BookInfo bookInfo;
    private final int pageCount;
    final ArrayList<String> titles = new ArrayList<String>();
    final ArrayList<Integer> pages = new ArrayList<Integer>();
    private volatile boolean released;

    public ChapterPresenter(ReadRecord book, BookInfo bookInfo, int pageCount) {
        this.book = book;
        this.bookInfo = bookInfo;
        this.pageCount = pageCount;
    }

    public void load(final Pdf pdf, Object unused, final ChapterLoadCallback callback, int selectedIndex) {
        released = false;
        final Handler ui = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final ArrayList<String> t = new ArrayList<String>();
                final ArrayList<Integer> p = new ArrayList<Integer>();
                if (pdf != null)
                    pdf.getOutline(t, p);
                if (t.isEmpty()) {
                    for (int i = 0; i < pageCount; i++) {
                        t.add(String.format(APP.getString(R.string.pdf_page_title), i + 1));
                        p.add(i);
                    }
                }
                ui.post(new Runnable() {
                    public void run() {
                        if (released)
                            return;
                        titles.clear();
                        titles.addAll(t);
                        pages.clear();
                        pages.addAll(p);
                        callback.onLoaded(ChapterPresenter.this);
                    }
                });
            }
        }, "pdf-chapters").start();
    }

    public String getBookTitle() {
        return bookInfo == null ? "" : bookInfo.title;
    }

    public void release() {
        released = true;
    }
}
