package com.torbedor.iReader.fileDownload;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.net.ReaderHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reader's file downloads, by target path: tasks are queued (addTask), started (start), and
 * cancelled with or without their file (cancel). Each change of a task's state, and its progress,
 * goes to the UIDownloadListeners on the main thread.
 */
public class DownloadController {

    private static final DownloadController instance = new DownloadController();

    private final LinkedHashMap<String, DownloadInfo> tasks = new LinkedHashMap<String, DownloadInfo>();
    private final java.util.concurrent.ConcurrentHashMap<String, Thread> running = new java.util.concurrent.ConcurrentHashMap<String, Thread>();
    private final CopyOnWriteArrayList<UIDownloadListener> listeners = new CopyOnWriteArrayList<UIDownloadListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DownloadController getInstance() {
        return instance;
    }

    public void addListener(UIDownloadListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(UIDownloadListener listener) {
        listeners.remove(listener);
    }

    /** Queues info under its file path (a task already queued there is replaced). */
    public synchronized void addTask(DownloadInfo info) {
        tasks.put(info.filePath, info);
    }

    public synchronized DownloadInfo getTask(String filePath) {
        return tasks.get(filePath);
    }

    public synchronized ArrayList<DownloadInfo> getTasks() {
        return new ArrayList<DownloadInfo>(tasks.values());
    }

    /**
     * Downloads the queued task of filePath (into filePath.tmp, renamed when whole and, for a task
     * with a listed crc, when its CRC32 matches it; else deleted and failed), unless it is running
     * or done; the bytes received so far (downloadedSize) go to the listeners as it runs.
     */
    public void start(String filePath) {
        final DownloadInfo info;
        final Thread worker;
        synchronized (this) {
            info = tasks.get(filePath);
            if (info == null || running.containsKey(filePath) || info.extra.status == DownloadInfo.STATUS_DONE)
                return;
            worker = new Thread("DownloadController") {
                @Override
                public void run() {
                    download(info, this);
                }
            };
            running.put(filePath, worker);
        }
        changed(info, DownloadInfo.STATUS_RUNNING, UIDownloadListener.EVENT_DOWNLOAD_STATUS_CHANGED);
        worker.start();
    }

    private void download(DownloadInfo info, Thread worker) {
        File part = new File(info.filePath + ".tmp");
        boolean done = false;
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        HttpURLConnection conn = null;
        try {
            part.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(ReaderHost.resolve(info.url)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() == 200) {
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    info.downloadedSize = 0;
                    for (int n; (n = in.read(buffer)) > 0 && running.get(info.filePath) == worker; ) {
                        out.write(buffer, 0, n);
                        crc.update(buffer, 0, n);
                        info.downloadedSize += n;
                        changed(info, DownloadInfo.STATUS_RUNNING, UIDownloadListener.EVENT_DOWNLOAD_STATUS_RECV);
                    }
                }
                done = running.get(info.filePath) == worker && (android.text.TextUtils.isEmpty(info.crc)
                        || info.crc.equals(String.valueOf(crc.getValue()))) && part.renameTo(new File(info.filePath));
            }
        } catch (Exception e) {
            done = false;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        synchronized (this) {
            if (running.get(info.filePath) != worker) {
                if (!running.containsKey(info.filePath))
                    part.delete();
                return;
            }
            running.remove(info.filePath);
        }
        if (done) {
            changed(info, DownloadInfo.STATUS_DONE, UIDownloadListener.EVENT_DOWNLOAD_STATUS_CHANGED);
        } else {
            part.delete();
            changed(info, DownloadInfo.STATUS_IDLE, UIDownloadListener.EVENT_DOWNLOAD_ERROR);
        }
        if (info instanceof DownloadTask) {
            // a plugin package: its manager goes on with the install (PluginUpdateManager)
            Intent downloaded = new Intent("action_plugin_download");
            downloaded.putExtra("pluginId", info.name);
            downloaded.putExtra("pluginVersion", info.version);
            downloaded.putExtra("actionSuccess", done);
            ActionManager.sendBroadcast(downloaded);
        }
    }

    /** Stops the task of filePath and drops it from the queue; deleteFile removes its file too. */
    public void cancel(String filePath, boolean deleteFile) {
        DownloadInfo info;
        synchronized (this) {
            info = tasks.remove(filePath);
            running.remove(filePath);
        }
        if (deleteFile) {
            FileUtil.deleteFile(filePath);
            FileUtil.deleteFile(filePath + ".tmp");
        }
        if (info != null)
            changed(info, DownloadInfo.STATUS_IDLE, UIDownloadListener.EVENT_DOWNLOAD_STATUS_CANCEL);
    }

    void changed(final DownloadInfo info, int status, final int event) {
        info.extra.status = status;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UIDownloadListener listener : listeners)
                    listener.onUIEvent(info, event);
            }
        });
    }
}
