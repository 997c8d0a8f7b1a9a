package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import pdf.DisplaySettings;

/**
 * The pages of the book for the thumbnails window's gallery; thumbnails are filled in as they are
 * drawn.
 */
public class PdfThumbAdapter extends BaseAdapter {
    private final Context context;
    private Bitmap[] thumbnails;
    private final SparseArray<PdfThumbItem> items = new SparseArray<PdfThumbItem>();
    private PdfThumbItem currentItem;
    private int position;
    private int selectedPosition;

    public PdfThumbAdapter(Context context, int count) {
        this.context = context;
        this.thumbnails = new Bitmap[count];
    }

    @Override
    public int getCount() {
        return thumbnails == null ? 0 : thumbnails.length;
    }

    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        PdfThumbItem item = items.get(index);
        if (item == null) {
            item = new PdfThumbItem(context, DisplaySettings.getThumbnailWidth(), DisplaySettings.getThumbnailHeight());
            items.put(index, item);
        }
        item.numberView.setText(String.valueOf(index + 1));
        item.setThumbnail(thumbnails == null ? null : thumbnails[index]);
        item.setHighlighted(index == position);
        return item;
    }

    /** The item of a page, made when it was not yet. */
    public PdfThumbItem getThumbItem(int index) {
        if (index < 0 || index >= getCount())
            return null;
        return (PdfThumbItem) getView(index, null, null);
    }

    void setThumbnail(int index, Bitmap bitmap) {
        if (thumbnails == null || index >= thumbnails.length)
            return;
        thumbnails[index] = bitmap;
        PdfThumbItem item = items.get(index);
        if (item != null)
            item.setThumbnail(bitmap);
    }

    /** The page being read. */
    public void updatePosition(int index) {
        position = index;
    }

    public void setCurrentItem(PdfThumbItem item) {
        currentItem = item;
    }

    public void setSelectedPosition(int index) {
        selectedPosition = index;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void release() {
        thumbnails = null;
        items.clear();
        currentItem = null;
        notifyDataSetChanged();
    }
}
