package com.torbedor.iReader.bookshelf.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.bookshelf.InternalBookManager;
import bookclass.ClassItem;
import bookclassstore.ClassDataManager;

/**
 * The shelf's model: its mode (normal, edit, dragging), the books selected in edit mode, and the
 * rows the shelf shows. A book row is a BookItem read from the reader's database; a folder row is
 * the folder's name. Folders are the shelf's categories: the table bookclass puts a book (by its
 * path) in one of them.
 */
public class BookShelfController {

    static final String TABLE_CLASS = "bookclass";

    private static BookShelfController instance;
    private ActivityBookShelf.ShelfMode shelfMode = ActivityBookShelf.ShelfMode.Normal;
    private final Set<String> selected = new LinkedHashSet<String>();
    /** The folder open on the shelf; null shows the shelf of the current category. */
    private String openFolder;

    public static synchronized BookShelfController getInstance() {
        if (instance == null)
            instance = new BookShelfController();
        return instance;
    }

    public ActivityBookShelf.ShelfMode getShelfMode() {
        return shelfMode;
    }

    /** Back to Normal forgets the selection. */
    public void setShelfMode(ActivityBookShelf.ShelfMode mode) {
        shelfMode = mode;
        if (mode == ActivityBookShelf.ShelfMode.Normal)
            selected.clear();
    }

    public Set<String> getSelected() {
        return selected;
    }

    /** Selects the book, or unselects it when it was selected; returns whether it now is. */
    public boolean toggleSelected(String path) {
        if (selected.remove(path))
            return false;
        selected.add(path);
        return true;
    }

    public String getOpenFolder() {
        return openFolder;
    }

    public void setOpenFolder(String folder) {
        openFolder = folder;
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = DBAdapter.getInstance().getWritableDatabase();
        db.execSQL("create table if not exists " + TABLE_CLASS + " (path text primary key, classname text)");
        return db;
    }

    /** Each book's folder, by the book's path. */
    public Map<String, String> queryClasses() {
        Map<String, String> classes = new HashMap<String, String>();
        Cursor c = db().query(TABLE_CLASS, null, null, null, null, null, null);
        while (c.moveToNext())
            classes.put(c.getString(0), c.getString(1));
        c.close();
        return classes;
    }

    /** Every book of the reader's database that the shelf shows (not hidden), the last read first. */
    public List<BookItem> queryBooks() {
        List<BookItem> books = new ArrayList<BookItem>();
        Cursor c = new BookDao().queryBooks();
        while (c.moveToNext()) {
            String path = c.getString(c.getColumnIndex("path"));
            if (TextUtils.isEmpty(path) || InternalBookManager.NET_BOOK_PATH.equals(path)
                    || c.getInt(c.getColumnIndex("shelfhide")) != 0)
                continue;
            BookItem item = new BookItem(path);
            item.mName = c.getString(c.getColumnIndex("name"));
            item.mCoverPath = c.getString(c.getColumnIndex("coverpath"));
            item.mType = c.getInt(c.getColumnIndex("type"));
            books.add(item);
        }
        c.close();
        return books;
    }

    /**
     * The rows of the shelf: inside an open folder, or in a category (config.currentClass), that
     * folder's books; else the books in no folder, then one row per folder that holds books.
     */
    public List<Object> loadShelf() {
        String folder = openFolder != null ? openFolder : AccountManager.getInstance().getConfig().currentClass;
        Map<String, String> classes = queryClasses();
        List<Object> rows = new ArrayList<Object>();
        Set<String> folders = new LinkedHashSet<String>();
        for (BookItem book : queryBooks()) {
            String cls = classes.get(book.mFile);
            if (TextUtils.isEmpty(folder)) {
                if (TextUtils.isEmpty(cls))
                    rows.add(book);
                else
                    folders.add(cls);
            } else if (folder.equals(cls)) {
                rows.add(book);
            }
        }
        rows.addAll(folders);
        return rows;
    }

    /** The folders that hold books, in the order their books were read. */
    public List<String> queryFolders() {
        Map<String, String> classes = queryClasses();
        Set<String> folders = new LinkedHashSet<String>();
        for (BookItem book : queryBooks()) {
            String cls = classes.get(book.mFile);
            if (!TextUtils.isEmpty(cls))
                folders.add(cls);
        }
        return new ArrayList<String>(folders);
    }

    /** Puts the books in the folder, a category of the panel too (an empty name: in no folder). */
    public void moveToFolder(Collection<String> paths, String folder) {
        List classes = ClassDataManager.getInstance().getClassList();
        boolean known = TextUtils.isEmpty(folder);
        for (Object o : classes)
            known |= ((ClassItem) o).type != 0 && ((ClassItem) o).name.equals(folder);
        if (!known) {
            ClassItem item = new ClassItem();
            item.name = folder;
            item.type = 1;
            classes.add(item);
            ClassDataManager.getInstance().saveClassList(classes);
        }
        SQLiteDatabase db = db();
        for (String path : paths) {
            ContentValues values = new ContentValues();
            values.put("path", path);
            values.put("classname", folder);
            db.replace(TABLE_CLASS, null, values);
        }
    }

    /** A category renamed in the panel: its books follow it. */
    public void renameFolder(String from, String to) {
        ContentValues values = new ContentValues();
        values.put("classname", to);
        db().update(TABLE_CLASS, values, "classname = ?", new String[]{from});
    }

    /** A category removed in the panel: its books go back on the shelf. */
    public void removeFolder(String name) {
        db().delete(TABLE_CLASS, "classname = ?", new String[]{name});
    }

    /** Takes the books off the shelf (their rows; the files stay). */
    public void deleteBooks(Collection<String> paths) {
        SQLiteDatabase db = db();
        for (String path : paths) {
            db.delete(DBAdapter.TABLE_BOOKS, "path = ?", new String[]{path});
            db.delete(TABLE_CLASS, "path = ?", new String[]{path});
        }
    }
}
