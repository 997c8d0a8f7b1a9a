package com.torbedor.iReader.bookshelf.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.MainBaseActivity;

/**
 * The reader's home: the bookshelf, with the book store (ActivityOnline) as a child screen over it.
 * It knows whether the store is shown, whether the shelf is being edited, whether its menu is open
 * and whether touches are locked (during the shelf's animations).
 */
public class ActivityBookShelf extends MainBaseActivity {

    /** The shelf's modes: browsing, or editing (books being selected). */
    public enum ShelfMode {
        Normal, Edit_Normal
    }

    protected FrameLayout root;
    protected boolean onlineShown;
    protected boolean editMode;
    protected boolean menuShowing;
    protected boolean touchLocked;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        root = new FrameLayout(this);
        setContentView(root);
    }

    /** Whether the store is shown over the shelf (the argument does not change the answer). */
    public boolean isOnlineShown(boolean checkStore) {
        return onlineShown;
    }

    /** Hides the store, showing the shelf. */
    public void showBookShelf(boolean animate) {
        onlineShown = false;
    }

    /** Whether the shelf is in edit mode (the argument does not change the answer). */
    public boolean isEditMode(boolean checkShelf) {
        return editMode;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public boolean isTouchLocked() {
        return touchLocked;
    }

    /** How far the shelf's content starts below the top of the screen (the status bar, if shown). */
    public int getTopOffset() {
        android.graphics.Rect frame = new android.graphics.Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
}
