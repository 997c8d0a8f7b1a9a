package com.torbedor.iReader.ui.view.widget.editor;

import android.content.res.Configuration;

import com.torbedor.iReader.app.APP;

/** What the reader's editor asks of its screen. */
public class ZyEditorHelper {

    /** The screen's answers to the editor bar: insert a picture or a book, send the text. */
    public interface IInteractListener {
        void insertImg(ZyEditorView view);

        void insertBook(ZyEditorView view, String bookId);

        void submit(ZyEditorView view, String content);
    }

    public static boolean isLandscape() {
        return APP.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
