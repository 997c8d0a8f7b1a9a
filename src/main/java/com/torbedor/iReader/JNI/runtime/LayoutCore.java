/*
 * Extends the native layout core for the reader. It changes config flags and page-turn effect mode
 * for fine books before passing them to the base class, and records auto-scroll state and the
 * effect mode in use. It also builds Book_Property from book info. setFineBook must be called
 * before the config setters, because they read mFineBook at the time of each call.
 */
package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.BookInfo;
import com.torbedor.iReader.JNI.ui.JNIGLRender;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class LayoutCore extends core {

    private boolean mFineBook;
    private int currentEffectMode;
    private Book_Property mBookProperty = null;
    public boolean mIsAutoScrolling;

    public LayoutCore(JNIGLRender newRender) {
        super(newRender);
        setGestureArea(4, new int[]{1, 4, 7, 10}, new int[]{2, 5, 8,
                11}, new int[]{3, 6, 9, 12});
    }

    public void setFineBook(boolean isFineBook) {
        mFineBook = isFineBook;
    }

    @Override
    public void setConfigEnableFlag(int flags) {
        // Fine books clear bit 0x2 and set 0x10 and 0x20; other books clear 0x200. For example,
        // 0x203 becomes 0x231 for a fine book and 0x003 otherwise.
        if(mFineBook) {
            flags&=~2;
            flags|=0x10;
            flags|=0x20;
        }else{
            flags&=~0x200;
        }
        super.setConfigEnableFlag(flags);
    }

    /* 设置翻页效果方式 */
    @Override
    public void setConfigEffectMode(int mode) {
        // Mode 3 is replaced by 1 for fine books or when mIsVLayout is set; the stored mode is the
        // adjusted one, so getcurrentEffectMode returns what the base class received.
        if (mFineBook||ConfigMgr.getInstance().getReadConfig().mIsVLayout) {
            switch (mode) {
                case 3:
                    mode = 1;
                    break;
            }
        }
        currentEffectMode=mode;
        super.setConfigEffectMode(mode);
    }

    public int getcurrentEffectMode(){
        return currentEffectMode;
    }

    public boolean appendChap(String chapName, int chapId, ZLError error) {
        boolean result;
        // chapId 5 goes through appendEpub, which gets no error object; every other id uses
        // appendChap with the given error.
        if (chapId == 5) {
            result = super.appendEpub(chapName);
        } else {
            result = super.appendChap(chapName, error);
        }
        return result;
    }

    @Override
    public void onTryStartAutoScroll() {
        mIsAutoScrolling=true;
        super.onTryStartAutoScroll();
    }


    @Override
    public void onStopAutoScroll() {
        mIsAutoScrolling=false;
        super.onStopAutoScroll();
    }

    public Book_Property getBookProperty() {
        // The property is built once and cached; while getBookInfo returns null nothing is cached,
        // and the next call tries again.
        if (mBookProperty == null) {
            BookInfo bookInfo = getBookInfo();
            if (bookInfo != null)
                mBookProperty = new Book_Property(bookInfo);
        }
        if (mBookProperty != null)
            return mBookProperty;
        else
            return null;
    }
    /**
     * Builds a new property on every call, with no caching, and returns null when no book info is
     * found for the path.
     */
    public static Book_Property getFileBookProperty(String sBookPath) {
        BookInfo bookInfo = core.getFileBookInfo(sBookPath);
        if (bookInfo == null)
            return null;
        else
            return new Book_Property(bookInfo);
    }
}
