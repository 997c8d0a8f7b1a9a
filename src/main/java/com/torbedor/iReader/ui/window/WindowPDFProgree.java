/*
 * Shows a strip of page thumbnails for a PDF, with a tip giving the current page out of the total.
 * onShow inflates the gallery layout, hooks up item click and item select listeners and a recover
 * button, and gives the button and tip one resource color. setAdapter then binds the thumbnails,
 * so it must follow onShow, because the gallery only exists after it. showPage moves the highlight
 * from the previous thumbnail to the new one, selectPage moves only the selection, and goToPage
 * hides the drawing tools, notifies the progress listener and then highlights the page.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.PDF.ui.AnnotationController;
import com.torbedor.iReader.PDF.ui.PdfThumbAdapter;
import com.torbedor.iReader.PDF.ui.PdfThumbItem;
import com.torbedor.iReader.app.APP;

import pdfprogress.PdfProgressListener;

public class WindowPDFProgree extends WindowBase
{
    Gallery gallery;
    private PdfThumbAdapter adapter;
    private PdfThumbItem currentItem;
    int currentPage;
    PdfProgressListener progressListener;
    private TextView progressTip;
    private int selectedColor;

    public WindowPDFProgree(Context context)
    {
        super(context);
    }

    public WindowPDFProgree(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WindowPDFProgree(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onShow(int animation)
    {
        super.onShow(animation);
        prepareWindow();
        selectedColor = APP.getAppResources().getColor(R.color.color_font_box_Subject);
        ViewGroup menu = (ViewGroup)layoutInflater.inflate(R.layout.pdf_thumbpagesgallery, null);

        gallery = (Gallery)menu.findViewById(R.id.gallery);
        progressTip = (TextView)menu.findViewById(R.id.tvReadingProcTip);

        gallery.setOnItemClickListener(new GalleryItemClickListener(this));
        gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));

        Button btnRecover = (Button)menu.findViewById(R.id.btnRecoverReadingProc);
        btnRecover.setOnClickListener(new RecoverProgressClickListener(this));

        btnRecover.setTextColor(selectedColor);
        progressTip.setTextColor(selectedColor);
        addBodyView(menu);
    }

    public void setAdapter(PdfThumbAdapter adapter)
    {
        this.adapter = adapter;
        gallery.setAdapter(adapter);
    }

    /**
     * The old highlight is cleared before the new item is fetched, so at most one thumbnail is
     * lit; if the adapter has no item for the index, the tip and the gallery selection stay as
     * they were. For index 4 of 20 pages, the tip is the current_progress string formatted with 5,
     * followed by "/20".
     */
    public void showPage(int index)
    {
        if (currentItem != null)
        {
            currentItem.setHighlighted(false);
        }

        currentItem = adapter.getThumbItem(index);
        adapter.updatePosition(index);

        if (currentItem != null)
        {
            adapter.setCurrentItem(currentItem);
            currentItem.setHighlighted(true);
            String progress = String.format(APP.getString(R.string.current_progress), (index + 1));
            progressTip.setText(progress + "/" + adapter.getCount());
            gallery.setSelection(index);
        }
    }

    /**
     * Updates the tip and the gallery selection the same way showPage does, but leaves the
     * highlight and the current item untouched.
     */
    public void selectPage(int index)
    {
        String progress = String.format(APP.getString(R.string.current_progress), (index + 1));
        progressTip.setText(progress + "/" + adapter.getCount());
        adapter.setSelectedPosition(index);
        gallery.setSelection(index);
    }

    public void setProgressListener(PdfProgressListener listener)
    {
        progressListener = listener;
    }

    public void setCurrentPage(int page)
    {
        currentPage = page;
    }

    /**
     * Requires setAdapter to have been called, because the adapter is released without a null
     * check.
     */
    public void recycle()
    {
        adapter.release();
    }

    int startPage;
    private int progress;
    AnnotationController annotationController;

    /** The page the window opened on, where "back" returns to. */
    public void setStartPage(int page)
    {
        startPage = page;
    }

    /** The page being read; shown once the thumbnails are there. */
    public void setProgress(int page)
    {
        progress = page;
        // Before onShow and setAdapter have run, the page is only stored.
        if (adapter != null && gallery != null)
        {
            showPage(page);
        }
    }

    /** A jump from this window ends the page's drawing tools first. */
    public void setAnnotationController(AnnotationController controller)
    {
        annotationController = controller;
    }

    /** Tells the reader to show a page and marks it here. */
    void goToPage(int page)
    {
        // Drawing tools are hidden before the listener moves the reader, and the thumbnail is
        // marked last, so the strip follows the page that was requested.
        if (annotationController != null)
        {
            annotationController.hide();
        }
        if (progressListener != null)
        {
            progressListener.onProgress(page);
        }
        showPage(page);
    }
}
