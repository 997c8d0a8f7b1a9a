/*
 * Shows the playback notification for a chapter, building the cover URL from the download base
 * plus the book id and passing the chapter's type as reqType. The bean's own book name takes
 * priority, and the name given at construction is used only when the bean's is empty.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.entity.ChapterBean;

import com.torbedor.iReader.app.URL;

class ShowNotificationTask implements Runnable {

    @Override
    public void run() {
        int albumId = this.bean.mBookId;
        String coverUrl = URL.URL_COVER_DOWNLOAD + this.bean.mBookId;
        String name = StringUtil.isEmpty(this.bean.mBookName) ? this.name : this.bean.mBookName;
        String chapterName = this.bean.mChapterName;
        PlayNotification.getInstance().show(albumId, coverUrl, name, chapterName, this.state, this.bean.mType);
    }
    final String name;
    final NotificationUpdater helper;
    final ChapterBean bean;

    final int state;

    ShowNotificationTask(NotificationUpdater helper, ChapterBean chapterBean, String bookName, int state) {
        this.helper = helper;
        this.bean = chapterBean;
        this.name = bookName;
        this.state = state;
    }

}
