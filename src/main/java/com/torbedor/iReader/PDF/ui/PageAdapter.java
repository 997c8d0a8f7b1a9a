package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.PATH;

import data.ReadRecord;
import pdf.PageLayoutState;
import pdf.PdfMetaInfo;

/**
 * The gallery's pages of the open document, one PageView each, laid out at the reader's page size.
 */
public class PageAdapter extends BaseAdapter {
    private final ActivityPDF activity;
    private Pdf pdf;
    private final PdfMetaInfo metaInfo;
    private final ReadRecord record;
    private final PageLayoutState layoutState;
    PageChangeListener pageChangeListener;

    public PageAdapter(ActivityPDF activity, Pdf pdf, PdfMetaInfo metaInfo, ReadRecord record, PageLayoutState layoutState) {
        this.activity = activity;
        this.pdf = pdf;
        this.metaInfo = metaInfo;
        this.record = record;
        this.layoutState = layoutState;
    }

    @Override
    public int getCount() {
        return pdf == null ? 0 : pdf.getLastPageCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView instanceof PageView && ((PageView) convertView).pageIndex == position)
            return convertView;
        String overlay = PATH.getAnnotationDrawingDataPath(record, position, getCount());
        PageView view = new PageView(activity, position, new PdfPage(activity, pdf, position, overlay));
        view.setLayoutParams(new Gallery.LayoutParams(layoutState.width, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** The pages are laid out again at the new size (after a turn of the screen). */
    public void reset() {
        PdfPage.recycleExcept(-1);
    }

    /** Lets go of the document; closeDoc also closes it in the PDF library. */
    public void release(boolean closeDoc) {
        if (closeDoc && pdf != null)
            pdf.close();
        pdf = null;
        notifyDataSetChanged();
    }

    public PdfMetaInfo getMetaInfo() {
        return metaInfo;
    }
}
