package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.JNI.Pdf;

/**
 * The PDF library opened the reader's file: the reader gets the document and the book's read
 * record.
 */
public class DocumentOpenCallback {
    private final ActivityPDF activity;

    DocumentOpenCallback(ActivityPDF activity) {
        this.activity = activity;
    }

    public void onOpened(Pdf pdf) {
        activity.pdfDocument = pdf;
        activity.readProgress = activity.getReadRecord();
    }
}
