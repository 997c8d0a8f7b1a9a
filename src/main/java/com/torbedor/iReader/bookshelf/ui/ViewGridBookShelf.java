package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf's grid. Normal mode: a tap opens a book or a folder, a long press starts edit mode with
 * that book selected. Edit mode: a tap selects or unselects a book, a long press picks it up
 * (Eidt_Drag); dropped on a folder the picked books go in it, dropped on another book both go in a
 * new folder.
 */
public class ViewGridBookShelf extends AbsViewGridBookShelf {

    private boolean scrollEnabled = true;
    private BookItem dragged;

    public ViewGridBookShelf(Context context) {
        super(context);
    }

    public ViewGridBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewGridBookShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLeadingOffset() {
        return getPaddingTop();
    }

    @Override
    protected int getFolderPadding() {
        return 0;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    private ActivityBookShelf shelf() {
        return (ActivityBookShelf) getContext();
    }

    @Override
    protected void onRowClick(Object row) {
        BookShelfController controller = BookShelfController.getInstance();
        if (controller.getShelfMode() == ActivityBookShelf.ShelfMode.Normal) {
            if (row instanceof BookItem) {
                shelf().openBook((BookItem) row);
            } else {
                controller.setOpenFolder((String) row);
                shelf().refreshShelf();
            }
        } else if (row instanceof BookItem) {
            controller.toggleSelected(((BookItem) row).mFile);
            shelf().refreshShelf();
        }
    }

    @Override
    protected boolean onRowLongClick(Object row) {
        if (!(row instanceof BookItem))
            return false;
        BookShelfController controller = BookShelfController.getInstance();
        BookItem book = (BookItem) row;
        if (controller.getShelfMode() == ActivityBookShelf.ShelfMode.Normal) {
            controller.setShelfMode(ActivityBookShelf.ShelfMode.Edit_Normal);
            controller.toggleSelected(book.mFile);
        } else {
            controller.setShelfMode(ActivityBookShelf.ShelfMode.Eidt_Drag);
            controller.getSelected().add(book.mFile);
            dragged = book;
        }
        shelf().refreshShelf();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        BookShelfController controller = BookShelfController.getInstance();
        if (controller.getShelfMode() == ActivityBookShelf.ShelfMode.Eidt_Drag
                && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            drop(position == INVALID_POSITION || event.getAction() == MotionEvent.ACTION_CANCEL ? null : rows.get(position));
            return true;
        }
        if (!scrollEnabled && event.getAction() == MotionEvent.ACTION_MOVE)
            return true;
        return super.onTouchEvent(event);
    }

    /** Drops the picked-up books on the row (null: on no row, nothing moves). */
    void drop(Object target) {
        BookShelfController controller = BookShelfController.getInstance();
        List<String> paths = new ArrayList<String>(controller.getSelected());
        String folder = null;
        if (target instanceof String) {
            folder = (String) target;
        } else if (target instanceof BookItem && dragged != null && !((BookItem) target).mFile.equals(dragged.mFile)) {
            paths.add(((BookItem) target).mFile);
            folder = newFolderName(controller.queryFolders());
        }
        if (folder != null) {
            controller.moveToFolder(paths, folder);
            controller.setShelfMode(ActivityBookShelf.ShelfMode.Normal);
        } else {
            controller.setShelfMode(ActivityBookShelf.ShelfMode.Edit_Normal);
        }
        dragged = null;
        shelf().refreshShelf();
    }

    /** "Folder 1", "Folder 2" ...: the first that is not taken. */
    static String newFolderName(List<String> taken) {
        for (int i = 1; ; i++) {
            String name = APP.getString(R.string.bookshelf_folder_new) + " " + i;
            if (!taken.contains(name))
                return name;
        }
    }
}
