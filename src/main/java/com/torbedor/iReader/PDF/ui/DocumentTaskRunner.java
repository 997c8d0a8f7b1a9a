package com.torbedor.iReader.PDF.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the loading of a document on a thread of its own; when it fails, the failure task runs on
 * the UI thread. cancelAll stops loads still running.
 */
class DocumentTaskRunner {
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    private static final java.util.ArrayList<Thread> running = new java.util.ArrayList<Thread>();

    static void execute(final Runnable task, final Runnable onFailure) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    if (!Thread.currentThread().isInterrupted())
                        uiHandler.post(onFailure);
                } finally {
                    synchronized (running) {
                        running.remove(Thread.currentThread());
                    }
                }
            }
        }, "pdf-load");
        synchronized (running) {
            running.add(thread);
        }
        thread.start();
    }

    static void cancelAll() {
        synchronized (running) {
            for (Thread thread : running)
                thread.interrupt();
            running.clear();
        }
    }
}
