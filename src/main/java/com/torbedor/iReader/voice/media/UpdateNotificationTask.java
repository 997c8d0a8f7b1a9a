/*
 * Brings the notification in line with a chapter's new play state, either updating the existing
 * notification or showing a new one.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.entity.ChapterBean;

import com.torbedor.iReader.app.URL;

class UpdateNotificationTask implements Runnable {

    @Override
    public void run() {
        PlayNotification mNotification = PlayNotification.getInstance();
        if (mNotification != null && this.bean != null) {
            // For the same book and type, only the button icon changes. For another book, a new
            // notification appears only in state 1 or 3, so pausing or stopping a different book
            // never replaces the current one.
            if (mNotification.matches(this.bean.mBookId, this.bean.mType)) {
                mNotification.updatePlayState(this.state);
            } else if (this.state == 1 || this.state == 3) {
                // The name priority is the reverse of ShowNotificationTask: the supplied name
                // comes first, and the bean's book name is the fallback.
                mNotification.show(this.bean.mBookId, URL.URL_COVER_DOWNLOAD + this.bean.mBookId, StringUtil.isEmpty(this.name) ? this.bean.mBookName : this.name, this.bean.mChapterName, this.state, this.bean.mType);
            }
        }
    }

    final NotificationUpdater helper;

    final ChapterBean bean;
    final int state;
    final String name;

    UpdateNotificationTask(NotificationUpdater helper, ChapterBean chapterBean, int state, String name) {
        this.helper = helper;
        this.bean = chapterBean;
        this.state = state;
        this.name = name;
    }
}
