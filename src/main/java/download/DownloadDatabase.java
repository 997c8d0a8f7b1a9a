package download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.net.ReaderHost;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import cartoon.DownloadSettings;

/**
 * The comic chapter downloads, kept in the reader's database, and the worker that fetches them one
 * at a time into the comic's folder. Each change of state goes to the listeners on the UI thread.
 * Over a mobile network, with the prompt on, the worker asks first (message 910026) and waits
 * until allowMobileNetwork.
 */
public class DownloadDatabase {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_DONE = 4;
    private static final String TABLE = "cartoon_download";
    private static DownloadDatabase instance;

    /** Told of each change of a download. */
    public interface Listener {
        void onDownloadEvent(DownloadEvent event);
    }

    private final ArrayList<Listener> listeners = new ArrayList<Listener>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private Thread worker;
    private final ArrayList<String> pendingBooks = new ArrayList<String>();
    private boolean mobileAllowed;

    public static synchronized DownloadDatabase getInstance() {
        if (instance == null)
            instance = new DownloadDatabase();
        return instance;
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = DBAdapter.getInstance().getWritableDatabase();
        db.execSQL("create table if not exists " + TABLE + " (_id integer primary key autoincrement, bookid text,"
                + " chapterid integer, name text, url text, status integer default 0)");
        return db;
    }

    public static String getChapterPath(String bookId, int chapterId) {
        return PATH.getWorkDir() + "cartoon/" + bookId + "/" + chapterId + ".zip";
    }

    public synchronized void addListener(Listener l) {
        if (!listeners.contains(l))
            listeners.add(l);
    }

    public synchronized void removeListener(Listener l) {
        listeners.remove(l);
    }

    /** A record for a chapter to download, not yet stored. */
    public DownloadRecord createTask(String bookId, int chapterId, String name, String url) {
        DownloadRecord record = new DownloadRecord();
        record.bookId = bookId;
        record.chapterId = chapterId;
        record.chapterName = name;
        record.detail = url;
        return record;
    }

    /** Stores the records with the given status (those already there are left as they are). */
    public synchronized void addTasks(String bookId, ArrayList<DownloadRecord> tasks, int status) {
        SQLiteDatabase db = db();
        for (DownloadRecord task : tasks) {
            if (contains(bookId, task.chapterId))
                continue;
            ContentValues values = new ContentValues();
            values.put("bookid", bookId);
            values.put("chapterid", task.chapterId);
            values.put("name", task.chapterName);
            values.put("url", task.detail);
            values.put("status", status);
            db.insert(TABLE, null, values);
            task.status = status;
        }
    }

    public synchronized boolean contains(String bookId, int chapterId) {
        return getStatus(bookId, chapterId) >= 0;
    }

    /** The chapter's status, or -1 when it is not in the list. */
    public synchronized int getStatus(String bookId, int chapterId) {
        Cursor c = db().query(TABLE, new String[] {"status"}, "bookid = ? and chapterid = ?",
                new String[] {bookId, String.valueOf(chapterId)}, null, null, null);
        int status = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return status;
    }

    /** The book's downloads not yet finished. */
    public synchronized int getTaskCount(String bookId) {
        Cursor c = db().query(TABLE, new String[] {"_id"}, "bookid = ? and status != ?",
                new String[] {bookId, String.valueOf(STATUS_DONE)}, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /** The book's downloads by chapter. */
    public synchronized ArrayList<DownloadRecord> getTasks(String bookId) {
        ArrayList<DownloadRecord> list = new ArrayList<DownloadRecord>();
        Cursor c = db().query(TABLE, new String[] {"chapterid", "name", "url", "status"}, "bookid = ?",
                new String[] {bookId}, null, null, "chapterid");
        while (c.moveToNext()) {
            DownloadRecord r = createTask(bookId, c.getInt(0), c.getString(1), c.getString(2));
            r.status = c.getInt(3);
            list.add(r);
        }
        c.close();
        return list;
    }

    private synchronized void setStatus(DownloadRecord task, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        db().update(TABLE, values, "bookid = ? and chapterid = ?", new String[] {task.bookId, String.valueOf(task.chapterId)});
        task.status = status;
        final DownloadEvent event = new DownloadEvent(task);
        for (final Listener l : new ArrayList<Listener>(listeners))
            uiHandler.post(new Runnable() {
                public void run() {
                    l.onDownloadEvent(event);
                }
            });
    }

    /** The user agreed to download over the mobile network. */
    public synchronized void allowMobileNetwork() {
        mobileAllowed = true;
    }

    /** The book's list changed: its waiting chapters are fetched, one at a time. */
    public synchronized void notifyTasksChanged(final String bookId) {
        if (worker != null && worker.isAlive()) {
            if (!pendingBooks.contains(bookId))
                pendingBooks.add(bookId);
            return;
        }
        if (DownloadSettings.isNetworkPromptEnabled() && !mobileAllowed && isMobileNetwork()) {
            APP.sendEmptyMessage(910026);
            return;
        }
        worker = new Thread(new Runnable() {
            public void run() {
                for (String book = bookId; book != null; book = nextBook())
                    for (DownloadRecord task; (task = nextWaiting(book)) != null; )
                        fetch(task);
            }
        }, "cartoon-download");
        worker.start();
    }

    private synchronized String nextBook() {
        if (pendingBooks.isEmpty()) {
            worker = null;
            return null;
        }
        return pendingBooks.remove(0);
    }

    private synchronized DownloadRecord nextWaiting(String bookId) {
        for (DownloadRecord task : getTasks(bookId))
            if (task.status == STATUS_WAITING || task.status == STATUS_PAUSED)
                return task;
        return null;
    }

    private void fetch(DownloadRecord task) {
        setStatus(task, STATUS_DOWNLOADING);
        File file = new File(getChapterPath(task.bookId, task.chapterId));
        try {
            HttpURLConnection conn = (HttpURLConnection) new java.net.URL(ReaderHost.resolve(task.detail)).openConnection();
            try {
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (conn.getResponseCode() != 200)
                    throw new java.io.IOException("HTTP " + conn.getResponseCode());
                if (!FileUtil.writeFile(conn.getInputStream(), file.getPath()))
                    throw new java.io.IOException("not saved: " + file);
            } finally {
                conn.disconnect();
            }
            setStatus(task, STATUS_DONE);
        } catch (Exception e) {
            file.delete();
            setStatus(task, STATUS_FAILED);
        }
    }

    private static boolean isMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) APP.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
