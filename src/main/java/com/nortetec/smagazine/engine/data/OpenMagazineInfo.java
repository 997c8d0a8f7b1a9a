/*
 * Holds the item, its name, the chapter and the open time of the last opened magazine, as public
 * fields with plain accessors.
 */
package com.nortetec.smagazine.engine.data;

/**
 * 最新打开的杂志信息实体类
 * 
 * @ClassName: OpenMagazineInfo
 *
 */
public class OpenMagazineInfo {

    public int itemId;

    /**
     * @Fields magazineName : 杂志名称
     */
    public String magazineName;

    public int chapterId;

    /**
     * A long with no unit or clock fixed in this class; the accessors store it unchanged.
     */
    public long openTime;
    

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemIdId) {
        this.itemId = itemIdId;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }
    
}
