package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.app.PATH;

/**
 * A book of the user's cloud (bought or on the shelf once): numeric id, its file on this device, its
 * download state (0 none, 1 queued or loading, 4 done) and its row state (bookState).
 */
public class CloudAlbumItem extends CloudItem {
    public int id;
    public String picUrl;
    /** The file's name, as the server serves the book. */
    public String fileName;
    public String downloadUrl;
    public long time;
    public boolean purchased;
    public boolean isShelf;
    /** A cartoon's id ("": a book). */
    public String cartoonId = "";
    public boolean mIsInBookShelf;
    public int downloadState;
    public int bookState;

    @Override
    public long getTime() {
        return time;
    }

    public boolean isCartoon() {
        return cartoonId != null && cartoonId.length() > 0;
    }

    public String getBookName() {
        return name;
    }

    public String getBookId() {
        return String.valueOf(id);
    }

    public String getFilePath() {
        return PATH.getWorkDir() + "books/" + fileName;
    }
}
