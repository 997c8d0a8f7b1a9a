package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The message centre's unread count, kept in the reader's preferences: set from the menu data the
 * server sends, cleared when the message centre is opened.
 */
public class MessageManager {

    static final String KEY_UNREAD = "msg_center_unread";
    private static MessageManager instance;

    public static synchronized MessageManager getInstance() {
        if (instance == null)
            instance = new MessageManager();
        return instance;
    }

    public int getUnreadCount() {
        return SPHelper.getInstance().getInt(KEY_UNREAD, 0);
    }

    public void setUnreadCount(int count) {
        SPHelper.getInstance().setInt(KEY_UNREAD, count);
    }
}
