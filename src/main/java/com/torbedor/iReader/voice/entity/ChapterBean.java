/*
 * Holds one audio chapter's identity, playback metadata and download state, and adapts it to the
 * DownloadData contract. Its overrides expose ids, names, file size and ownership, and they map
 * download completion onto mStatus. Several fields take other JSON keys through @JSONField, and
 * fields marked serialize=false are left out of JSON output. Every equality check here identifies
 * a chapter by book id plus chapter id.
 */
package com.torbedor.iReader.voice.entity;

import android.os.Bundle;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.down.DownloadStatus;

import java.io.Serializable;

public class ChapterBean extends DownloadData<ChapterBean> implements Serializable {
    public int       mBookId;
    public String    mBookName;
    /**
     * Read from and written to JSON under the key programId; the other annotated fields are
     * renamed the same way.
     */
    @JSONField(name = "programId")
    public int       mChapterId;
    @JSONField(name = "programName")
    public String    mChapterName;
    public int       mType;
    @JSONField(name = "quality")
    public int       mQuality;
    public int       mPosition;
    @JSONField(name = "programDuration")
    public int       mDuration;
    @JSONField(name = "programSize")
    public String    mSize;
    public String    mMediaUrl;
    public String    mToken;
    public String    mFilePath;
    public int       mBufferingProgress;
    public int       mProgress;
    /**
     * Null is the "needs download" state, and only FINISH counts as downloaded.
     */
    public DownloadStatus mStatus;
    public boolean   canDownload = false;
    @JSONField(serialize = false)
    public boolean   checkNet    = true;
    public int       isBuy;
    public int       isFree;

    /**
     * 试听完毕，弹出相关提醒
     */
    @JSONField(serialize = false)
    public boolean isPreview;

    /**
     * 已读占比
     */
    @JSONField(serialize = false)
    public float percent;
    /**
     * 试听播放地址
     */
    @JSONField(serialize = false)
    public String preAudioUrl;
    @JSONField(serialize = false)
    public int    preAudioDuration;

    /**
     * 本章节是否支持试听
     */
    @JSONField(serialize = false)
    public boolean playFree;

    @JSONField(serialize = false)
    public int mNextId;

    /***
     * 跳转进入下一章节后，需要从第几秒开始播放
     */
    @JSONField(serialize = false)
    public int seekBy;

    /**
     * Returns false when the status was never set or was reset by setNeedsDownload.
     */
    public boolean isDownloaded() {
        return mStatus != null && mStatus.equals(DownloadStatus.FINISH);
    }

    @Override
    public void setDownloaded() {
        mStatus = DownloadStatus.FINISH;
    }

    @Override
    public void setNeedsDownload() {
        mStatus = null;
    }

    @Override
    public String getFileSize() {
        return mSize;
    }

    /**
     * An overload rather than an override of equals(Object); it applies the same
     * book-id-plus-chapter-id rule as checkEquals.
     */
    public boolean equals(ChapterBean b) {
        return b != null && b.mBookId == mBookId && b.mChapterId == mChapterId;
    }

    /**
     * Joins chapter id, position and duration with underscores; for example, chapter 12 at
     * position 30 of 600 gives "12_30_600". Excluded from JSON so the getter does not appear as a
     * property.
     */
    @JSONField(serialize = false)
    public String getReadPosition() {
        StringBuilder sb = new StringBuilder();
        sb.append(mChapterId).append("_").append(mPosition).append("_").append(mDuration);
        return sb.toString();
    }

    /**
     * 将实体对象转成bundle
     */
    public Bundle bean2Bundle() {
        // Carries only a subset of fields. The book name goes in as an empty string rather than
        // mBookName, and quality, size, status and purchase flags are not included.
        Bundle bundle = new Bundle();
        bundle.putInt("mBookId", mBookId);
        bundle.putString("mBookName", "");
        bundle.putInt("mChapterId", mChapterId);
        bundle.putString("mChapterName", mChapterName);
        bundle.putInt("mType", mType);
        bundle.putInt("mPosition", mPosition);
        bundle.putInt("mDuration", mDuration);
        bundle.putString("mMediaUrl", mMediaUrl);
        bundle.putString("mToken", mToken);
        bundle.putString("mFilePath", mFilePath);
        bundle.putInt("mBufferingProgress", mBufferingProgress);
        return bundle;
    }

    @Override
    public int getChapterId() {
        return mChapterId;
    }

    @Override
    public String getChapterName() {
        return mChapterName;
    }

    @Override
    public boolean checkEquals(ChapterBean b) {
        return b != null && mBookId == b.mBookId && mChapterId == b.mChapterId;
    }

    @Override
    public boolean checkEquals(String bookId, int chapterId) {
        // Compares against the decimal form of mBookId, so for mBookId 12 the string "12" matches
        // but "012" does not; an empty or null id returns false.
        return !StringUtil.isEmpty(bookId) && bookId.equals(String.valueOf(mBookId)) && chapterId == mChapterId;
    }

    @Override
    public boolean checkEquals(int bookId, int chapterId) {
        return mBookId == bookId && mChapterId == chapterId;
    }

    @Override
    public String getBookId() {
        return String.valueOf(mBookId);
    }

    @Override
    public String getBookName() {
        return mBookName;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public boolean isAsset() {
        // The chapter counts as owned when either flag equals 1.
        return isBuy == 1 || isFree == 1;
    }

    @Override
    public void setAsset(boolean isAsset) {
        // Only isBuy changes, so a chapter with isFree 1 still reports isAsset true after
        // setAsset(false).
        isBuy = isAsset ? 1 : 0;
    }
}
