package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

/**
 * The reader's menu buttons: the menu closes and the chosen action runs.
 */
class MenuClickListener implements View.OnClickListener {
    private final ActivityPDF activity;

    MenuClickListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getWindowControl().dismiss(900000000);
        int id = v.getId();
        if (id == R.id.pdf_menu_chapters) {
            activity.openChapterList();
        } else if (id == R.id.pdf_menu_progress) {
            activity.showProgressWindow();
        } else if (id == R.id.pdf_menu_bookmark) {
            int page = activity.pageGallery.getSelectedItemPosition();
            BookmarkDb.getInstance().addBookmark(activity.readProgress.getBookId(), page);
            APP.showToast(R.string.pdf_bookmark_added);
        } else if (id == R.id.pdf_menu_zoom) {
            activity.toggleZoom();
        } else if (id == R.id.pdf_menu_bright) {
            activity.showBrightnessWindow();
        } else if (id == R.id.pdf_menu_annotate) {
            activity.startAnnotation();
        } else if (id == R.id.pdf_menu_share) {
            activity.sharePage();
        } else if (id == R.id.pdf_menu_rotate) {
            activity.toggleOrientation();
        }
    }
}
