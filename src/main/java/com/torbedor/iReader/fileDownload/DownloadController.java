package com.torbedor.iReader.fileDownload;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;
import com.torbedor.net.ReaderHost;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reader's file downloads, by target path: tasks are queued (addTask), started (start), and
 * cancelled with or without their file (cancel). Each change of a task's state goes to the
 * UIDownloadListeners on the main thread.
 */
public class DownloadController {

    private static final DownloadController instance = new DownloadController();

    private final LinkedHashMap<String, DownloadInfo> tasks = new LinkedHashMap<String, DownloadInfo>();
    private final LinkedHashMap<String, HttpRequest> running = new LinkedHashMap<String, HttpRequest>();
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

    /** Downloads the queued task of filePath, unless it is running or done. */
    public void start(String filePath) {
        final DownloadInfo info;
        final HttpRequest request = new HttpRequest();
        synchronized (this) {
            info = tasks.get(filePath);
            if (info == null || running.containsKey(filePath) || info.extra.status == DownloadInfo.STATUS_DONE)
                return;
            running.put(filePath, request);
        }
        new File(filePath).getParentFile().mkdirs();
        final String part = filePath + ".tmp";
        request.setOnHttpEventListener(new BaseRequest() {
            @Override
            public void onHttpEvent(HttpResponse response, int event, Object data) {
                synchronized (DownloadController.this) {
                    if (running.remove(info.filePath) != request)
                        return;
                }
                boolean done = event == HttpRequest.EVENT_DOWNLOADED && new File(part).renameTo(new File(info.filePath));
                if (done) {
                    info.downloadedSize = (int) new File(info.filePath).length();
                    changed(info, DownloadInfo.STATUS_DONE, UIDownloadListener.EVENT_DOWNLOAD_STATUS_CHANGED);
                } else {
                    FileUtil.deleteFile(part);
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
        });
        changed(info, DownloadInfo.STATUS_RUNNING, UIDownloadListener.EVENT_DOWNLOAD_STATUS_CHANGED);
        request.download(ReaderHost.resolve(info.url), part);
    }

    /** Stops the task of filePath and drops it from the queue; deleteFile removes its file too. */
    public void cancel(String filePath, boolean deleteFile) {
        DownloadInfo info;
        HttpRequest request;
        synchronized (this) {
            info = tasks.remove(filePath);
            request = running.remove(filePath);
        }
        if (request != null)
            request.cancel();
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
