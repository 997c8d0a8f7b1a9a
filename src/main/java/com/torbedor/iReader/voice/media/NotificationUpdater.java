package com.torbedor.iReader.voice.media;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.voice.entity.ChapterBean;

/** Brings the play notification up to date on the main thread: a new chapter shown, or its play state. */
public class NotificationUpdater {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void show(ChapterBean chapter, String bookName, int state) {
        handler.post(new ShowNotificationTask(this, chapter, bookName, state));
    }

    public void update(ChapterBean chapter, int state, String bookName) {
        handler.post(new UpdateNotificationTask(this, chapter, state, bookName));
    }
}
