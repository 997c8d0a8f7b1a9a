package com.torbedor.iReader.cloud3.vo;

/**
 * An audio album of the user's cloud (voice assets): the album id and resource type, as the shelf's
 * database stores them.
 */
public class Album extends CloudItem {
    public int id;
    public int type;
    public String picUrl;
    public long time;

    @Override
    public long getTime() {
        return time;
    }
}
