package com.torbedor.iReader.JNI;

import android.graphics.Bitmap;
import android.graphics.Point;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import pdf.PdfMetaInfo;

/**
 * Stand-in for the PDF plugin's native library (JNI.Pdf, a .so the PDF plugin installs): it opens,
 * measures and renders the pages of a PDF file through Apache PDFBox, and reads its outline.
 */
public class Pdf {
    private static boolean initialized;
    private PDDocument document;
    private PDFRenderer renderer;
    private PdfMetaInfo meta;

    public static synchronized void initializeOnce() {
        if (!initialized) {
            System.setProperty("java.awt.headless", "true");
            initialized = true;
        }
    }

    /** The PDF support is part of the app (PDFBox), so it is always there. */
    public static boolean isPluginAvaliable() {
        return true;
    }

    /** A file that starts with "%PDF-", that PDFBox can parse and that has at least one page. */
    public static boolean isPdfFileValid(String path) {
        if (!initialized || path == null || !new File(path).isFile())
            return false;
        try {
            byte[] head = new byte[5];
            InputStream in = new FileInputStream(path);
            int n;
            try {
                n = in.read(head);
            } finally {
                in.close();
            }
            if (n < 5 || !"%PDF-".equals(new String(head, "US-ASCII")))
                return false;
            PDDocument doc = PDDocument.load(new File(path));
            try {
                return doc.getNumberOfPages() > 0;
            } finally {
                doc.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized boolean open(String path) {
        try {
            document = PDDocument.load(new File(path));
            renderer = new PDFRenderer(document);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setPdfMeta(PdfMetaInfo meta) {
        this.meta = meta;
    }

    public PdfMetaInfo getPdfMeta() {
        return meta;
    }

    /** The open document's page count. */
    public synchronized int getLastPageCount() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    /** The page's size in points. */
    public synchronized Point getPageSize(int index) {
        PDRectangle box = document.getPage(index).getCropBox();
        return new Point(Math.round(box.getWidth()), Math.round(box.getHeight()));
    }

    /**
     * The page drawn width pixels wide, its height kept in proportion; null once closed. A page
     * that cannot be drawn throws IllegalStateException.
     */
    public synchronized Bitmap renderPage(int index, int width) {
        if (document == null || index < 0 || index >= document.getNumberOfPages())
            return null;
        try {
            float scale = width / document.getPage(index).getCropBox().getWidth();
            BufferedImage image = renderer.renderImage(index, scale, ImageType.RGB);
            int w = image.getWidth(), h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fills titles and their page indices from the document's outline, top level first in order. */
    public synchronized void getOutline(ArrayList<String> titles, ArrayList<Integer> pages) {
        if (document == null || document.getDocumentCatalog().getDocumentOutline() == null)
            return;
        for (PDOutlineItem item : document.getDocumentCatalog().getDocumentOutline().children()) {
            try {
                PDPage page = item.findDestinationPage(document);
                if (page != null) {
                    titles.add(item.getTitle());
                    pages.add(document.getPages().indexOf(page));
                }
            } catch (Exception e) {
                // an entry without a page of this document is left out
            }
        }
    }

    public synchronized void close() {
        try {
            if (document != null)
                document.close();
        } catch (Exception e) {
        }
        document = null;
        renderer = null;
    }
}
