package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ImportDialogHelper;
import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;
import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.IndexedFile;
import com.torbedor.iReader.plugin.dync.PluginUpdateManager;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import event.OnEventListener;
import fileitem.BookTypeResolver;
import filelist.ScanProgressListener;
import filetask.FileScanTask;
import filetask.FileTask;
import filetype.FileFormats;
import pluginupdate.PluginUpdateChecker;

/**
 * Opens the reader's books: a book in the reader activity its format needs (extras "FilePath" and
 * "BookName"), a cloud book on this device for a result, and the prompt that offers the PDF plugin's
 * download while it is not installed. It keeps the auto-order choice made on a pay page for each online book
 * until the order is applied to the shelf's database. For the folder browser of the local-book
 * screens it lists a folder, sorts by spelling and adds, deletes and renames the files listed
 * (through FileIndexManager).
 */
public class BookOpener {

    private static final BookOpener instance = new BookOpener();
    private final HashMap<Integer, Boolean> autoOrders = new HashMap<Integer, Boolean>();

    public static BookOpener getInstance() {
        return instance;
    }

    public synchronized void setAutoOrder(int bookId, boolean autoOrder) {
        autoOrders.put(bookId, autoOrder);
    }

    public void openBook(Activity activity, String name, String path, Class<?> readerClass) {
        activity.startActivity(new Intent(activity, readerClass).putExtra("FilePath", path).putExtra("BookName", name));
    }

    /** Opens a cloud book that is on this device in the reader, for a result (requestCode). */
    public static void open(CloudAlbumItem item, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, Activity_BookBrowser_TXT.class);
        intent.putExtra(Activity_BookBrowser_TXT.EXTRA_PATH, item.getFilePath());
        activity.startActivityForResult(intent, requestCode);
    }

    /** PDF books need the PDF plugin: the user is offered its download (OK), after which a PDF opens. */
    public void promptPdfPluginInstall(Activity activity) {
        APP.showDialog(APP.getString(R.string.tanks_tip), APP.getString(R.string.local_pdf_plugin_download), new OnEventListener() {
            @Override
            public void onEvent(int which, Object data1, Object data2, int data3) {
                if (which == 1)
                    PluginUpdateManager.getInstance().requestPluginDownload(PluginUpdateChecker.PDF_PLUGIN,
                            PluginUpdateManager.getInstance().getRequiredVersion(PluginUpdateChecker.PDF_PLUGIN), false);
            }
        }, null);
    }

    /**
     * Asks whether the books in the folder at path go to the shelf; a toast tells how many were
     * added.
     */
    public void promptImportDirectory(Activity activity, final String path) {
        ImportDialogHelper.showConfirmDialog(activity, APP.getString(R.string.tanks_tip),
                APP.getString(R.string.local_book_import_dir_content), new OnEventListener() {
                    @Override
                    public void onEvent(int which, Object data1, Object data2, int data3) {
                        if (which != 1)
                            return;
                        ArrayList<IndexedFile> folder = new ArrayList<IndexedFile>();
                        folder.add(new IndexedFile(new File(path)));
                        FileIndexManager.getInstance().addToShelf(folder, new FileIndexManager.SearchCallback() {
                            @Override
                            public void onSearchStart() {
                            }

                            @Override
                            public void onSearchResult(ArrayList<IndexedFile> filesFound, final int total) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        APP.showToast(Html.fromHtml(String.format(APP.getString(R.string.file_tip_add2shelf), total)));
                                    }
                                });
                            }
                        }, true, true);
                    }
                });
    }

    /** Sorts files by the spelling of their names (Chinese by pinyin), folders first. */
    public void sortBySpell(ArrayList<BookTypeResolver> files) {
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(files, new Comparator<BookTypeResolver>() {
            @Override
            public int compare(BookTypeResolver a, BookTypeResolver b) {
                if (a.isDirectory() != b.isDirectory())
                    return a.isDirectory() ? -1 : 1;
                return collator.compare(a.getName(), b.getName());
            }
        });
    }

    /**
     * Lists the folder at path (its folders and book files, in the saved sort order) on a worker
     * thread; the listener gets them on the main thread, each book marked when it is on the shelf.
     * The listing is always read afresh (needCheck).
     */
    public void loadFolder(String path, Handler handler, final ScanProgressListener listener, boolean needCheck) {
        FileScanTask task = new FileScanTask(path, handler, FileFormats.SUPPORTED, false);
        task.setListener(new ScanProgressListener() {
            @Override
            public void onScanProgress(int count) {
                listener.onScanProgress(count);
            }

            @Override
            public void onScanFinished(ArrayList<BookTypeResolver> files) {
                for (BookTypeResolver file : files)
                    file.inShelf = !file.isDirectory() && FileIndexManager.getInstance().isInShelf(file.getPath());
                listener.onScanFinished(files);
            }
        });
        task.start(SPHelper.getInstance().getInt("fileSortType", FileTask.SORT_NAME));
    }

    private static ArrayList<IndexedFile> toIndexed(ArrayList<BookTypeResolver> files) {
        ArrayList<IndexedFile> indexed = new ArrayList<IndexedFile>();
        for (BookTypeResolver file : files)
            indexed.add(new IndexedFile(file.file));
        return indexed;
    }

    /**
     * Adds the files, and the book files in the folders among them, to the shelf (see
     * FileIndexManager.addToShelf); the files are marked as on the shelf.
     */
    public void importFiles(ArrayList<BookTypeResolver> files, FileIndexManager.SearchCallback callback, boolean isDir,
            boolean showToast) {
        for (BookTypeResolver file : files) {
            file.checked = false;
            file.inShelf = !file.isDirectory();
        }
        FileIndexManager.getInstance().addToShelf(toIndexed(files), callback, isDir, showToast);
    }

    /** After the user confirms, adds the files to the shelf. */
    public void addToShelf(Activity activity, final ArrayList<BookTypeResolver> files,
            final FileIndexManager.SearchCallback callback, final boolean showToast) {
        ImportDialogHelper.showConfirmDialog(activity, APP.getString(R.string.tanks_tip),
                APP.getString(R.string.local_book_import_dir_content), new OnEventListener() {
                    @Override
                    public void onEvent(int which, Object data1, Object data2, int data3) {
                        if (which == 1)
                            importFiles(files, callback, false, showToast);
                    }
                });
    }

    /** Adds one file to the shelf. */
    public void addFileToShelf(Activity activity, BookTypeResolver file, FileIndexManager.SearchCallback callback) {
        ArrayList<BookTypeResolver> files = new ArrayList<BookTypeResolver>();
        files.add(file);
        importFiles(files, callback, false, true);
    }

    /** Deletes the files from storage and the shelf, and takes them out of the list all. */
    public void deleteFiles(final ArrayList<BookTypeResolver> all, final ArrayList<BookTypeResolver> files,
            final FileIndexManager.DeleteCallback callback) {
        FileIndexManager.getInstance().deleteItems(null, toIndexed(files), new FileIndexManager.DeleteCallback() {
            @Override
            public void onDeleteStart() {
                callback.onDeleteStart();
            }

            @Override
            public void onDeleteResult(ArrayList<IndexedFile> deletedFiles, int total) {
                for (IndexedFile deleted : deletedFiles)
                    all.remove(new BookTypeResolver(new File(deleted.path)));
                callback.onDeleteResult(deletedFiles, total);
            }
        });
    }

    /** Renames the file at path to name (its suffix stays), in the list and on the shelf too. */
    public void renameFile(String name, final ArrayList<BookTypeResolver> list, final String path,
            final FileIndexManager.RenameListener listener) {
        FileIndexManager.getInstance().renameItem(name, null, path, new FileIndexManager.RenameListener() {
            @Override
            public void onRenamed(IndexedFile file, String oldPath) {
                if (list != null)
                    for (int i = 0; i < list.size(); i++)
                        if (list.get(i).getPath().equals(oldPath)) {
                            BookTypeResolver renamed = new BookTypeResolver(new File(file.path));
                            renamed.inShelf = list.get(i).inShelf;
                            list.set(i, renamed);
                        }
                listener.onRenamed(file, oldPath);
            }
        });
    }
}
