package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;

/**
 * Draws one page through the PDF library on the worker thread and hands it to its view; a page
 * that fails to draw fails the job (BackgroundTasks tells the reader).
 */
class PageRenderJob implements Runnable {
    private final PdfPage page;
    private final Pdf pdf;
    private final int width;

    PageRenderJob(PdfPage page, Pdf pdf, int width) {
        this.page = page;
        this.pdf = pdf;
        this.width = width;
    }

    @Override
    public void run() {
        final Bitmap bitmap = pdf.renderPage(page.getPageIndex(), width);
        if (bitmap == null)
            return; // the document was closed meanwhile
        page.post(new Runnable() {
            public void run() {
                page.setBitmap(bitmap);
            }
        });
    }
}
