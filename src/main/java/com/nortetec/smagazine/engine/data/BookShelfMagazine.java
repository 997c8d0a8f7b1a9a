/*
 * Mutable record for one shelf entry of a magazine issue. It holds catalog data, the state and
 * byte counts of a full download and of a separate trial download, the last read time and
 * position, online and H5 fields, and page-by-page download counters. Each field is public and
 * also has a getter and setter that pass the value straight through, so callers may use either,
 * and nothing checks ranges or keeps related fields in step. Three setters convert their input:
 * two overloads turn a long into decimal text, and one parses text into the read position.
 */
package com.nortetec.smagazine.engine.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field changes it, and copies serialized before such a change then fail to
 * deserialize.
 */
public class BookShelfMagazine implements Serializable {

	/**
	 * Both MagazineId and ItemId are stored, and the class never derives one from the other, so
	 * the caller must set each.
	 */
	public int MagazineId;
	public String Trial;
	public String Title;
	/**
	 * IsHasTrial and IsLimitFree are kept as ints, not booleans, and their setters store any value
	 * unchecked.
	 */
	public int IsHasTrial;
	public int IsLimitFree;
	public int ItemType;
	public String ItemTypeName;
	public String ItemCover;
	public String Mix;
	/**
	 * MixLength, CurrentSize and DownloadProgress are set independently; no method recomputes
	 * progress from the sizes, so code that updates one must update the others itself.
	 */
	public long MixLength;
	public String FileName;
	public String Version;
	/**
	 * Starts at 1 rather than the int default 0, so a fresh object already reports state 1 before
	 * any setter runs; the trial counterpart below starts at 100.
	 */
	public int CurrentState = 1;
	public String PublishDate;
	public String BuyTime;
	public long CurrentSize;
	/**
	 * Kept as text; the long overload of setStartDownloadTime also fills it, so readers may find
	 * plain decimal digits here and must parse them themselves.
	 */
	public String StartDownloadTime;
	public int DownloadProgress;
	public int ItemId;
	public int ItemYear;
	public int PageCount;
	public long TrialMixLength;
	public String TrialMixPath;
	public String TrialVersion;
	public String MagazineName;
	public String TrialFileName;
	// 试读文件的是否已下载,下载状态
	public int CurrentTrialState = 100;
	// 试读文件当前已下载的文件大小
	public long TrialCurrentSize;
	// 试读文件下载开始时间
	public String TrialStartDownloadTime;
	/**
	 * TrialDownloadProgress is the trial-side counterpart of DownloadProgress and is likewise
	 * never derived from TrialCurrentSize or TrialMixLength.
	 */
	public int TrialDownloadProgress;
	public int Issue;
	// 最后阅读时间
	public String lastReadTime;
	// 最后阅读位置
	public int lastReadPos;
	public String paymentType;
	/**
	 * OnlineMixPath, OnlineMixLength, IsOnlineFinish and MixOnlineVersion form a set apart from
	 * Mix and MixLength, and setting one set leaves the other untouched.
	 */
	public String OnlineMixPath;
	public int IsOnlineFinish;
	public long OnlineMixLength;
	public String MixOnlineVersion;
	/** H5版本的路径（接在itemserver后面），没有时为空 */
	public String H5Path;
	/** H5版本的类型 */
	public int H5Type;
	/** 是否支持S Pen（大于0为支持） */
	public int IsSupportSpen;


	public int curPageCount;// 当前下载的页面数
	/**
	 * totalPageCount is independent of PageCount above, since neither setter updates the other,
	 * and nothing bounds curPageCount against either.
	 */
	public int totalPageCount;
	public int downloadPagesProgress; // 页面下载进度；
	public String path;// Book save local path
	public String folder;// Book folder name.

	public int getDownloadPagesProgress() {
		return downloadPagesProgress;
	}

	public void setDownloadPagesProgress(int downloadPagesProgress) {
		this.downloadPagesProgress = downloadPagesProgress;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public int getCurPageCount() {
		return curPageCount;
	}

	public void setCurPageCount(int curPageCount) {
		this.curPageCount = curPageCount;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	public String getMagazineName() {
		return MagazineName;
	}

	public void setMagazineName(String magazineName) {
		MagazineName = magazineName;
	}

	public int getItemId() {
		return ItemId;
	}

	public void setItemId(int itemId) {
		ItemId = itemId;
	}

	public int getMagazineId() {
		return MagazineId;
	}

	public void setMagazineId(int magazineId) {
		MagazineId = magazineId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getItemCover() {
		return ItemCover;
	}

	public void setItemCover(String itemCover) {
		ItemCover = itemCover;
	}

	public String getMix() {
		return Mix;
	}

	public void setMix(String mix) {
		Mix = mix;
	}

	public long getMixLength() {
		return MixLength;
	}

	public void setMixLength(long mixLength) {
		MixLength = mixLength;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public int getCurrentState() {
		return CurrentState;
	}

	public void setCurrentState(int currentState) {
		CurrentState = currentState;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}

	public long getCurrentSize() {
		return CurrentSize;
	}

	public void setCurrentSize(long currentSize) {
		CurrentSize = currentSize;
	}

	public String getStartDownloadTime() {
		return StartDownloadTime;
	}

	public void setStartDownloadTime(String startDownloadTime) {
		StartDownloadTime = startDownloadTime;
	}

	/**
	 * Stores the long as decimal text via String.valueOf, so 12345L becomes "12345", and
	 * getStartDownloadTime still hands back that String.
	 */
	public void setStartDownloadTime(long startDownloadTime) {
		StartDownloadTime = String.valueOf(startDownloadTime);
	}

	public int getDownloadProgress() {
		return DownloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		DownloadProgress = downloadProgress;
	}

	public String getBuyTime() {
		return BuyTime;
	}

	public void setBuyTime(String buyTime) {
		BuyTime = buyTime;
	}

	public int getIsHasTrial() {
		return IsHasTrial;
	}

	public void setIsHasTrial(int isHasTrial) {
		IsHasTrial = isHasTrial;
	}

	public String getTrial() {
		return Trial;
	}

	public void setTrial(String trial) {
		Trial = trial;
	}

	public long getTrialMixLength() {
		return TrialMixLength;
	}

	public void setTrialMixLength(long trialMixLength) {
		TrialMixLength = trialMixLength;
	}

	public String getTrialMixPath() {
		return TrialMixPath;
	}

	public void setTrialMixPath(String trialMixPath) {
		TrialMixPath = trialMixPath;
	}

	public String getTrialVersion() {
		return TrialVersion;
	}

	public void setTrialVersion(String trialVersion) {
		TrialVersion = trialVersion;
	}

	public long getTrialCurrentSize() {
		return TrialCurrentSize;
	}

	public void setTrialCurrentSize(long trialCurrentSize) {
		TrialCurrentSize = trialCurrentSize;
	}

	public int getCurrentTrialState() {
		return CurrentTrialState;
	}

	public void setCurrentTrialState(int currentTrialState) {
		CurrentTrialState = currentTrialState;
	}

	public String getTrialStartDownloadTime() {
		return TrialStartDownloadTime;
	}

	public void setTrialStartDownloadTime(String trialStartDownloadTime) {
		TrialStartDownloadTime = trialStartDownloadTime;
	}

	public int getTrialDownloadProgress() {
		return TrialDownloadProgress;
	}

	public void setTrialDownloadProgress(int trialDownloadProgress) {
		TrialDownloadProgress = trialDownloadProgress;
	}

	public String getTrialFileName() {
		return TrialFileName;
	}

	public void setTrialFileName(String trialFileName) {
		TrialFileName = trialFileName;
	}

	public String getLastReadTime() {
		return lastReadTime;
	}

	public void setLastReadTime(String lastReadTime) {
		this.lastReadTime = lastReadTime;
	}

	/**
	 * Same conversion as the long setStartDownloadTime overload: 987L is stored as "987".
	 */
	public void setLastReadTime(long lastReadTime) {
		this.lastReadTime = String.valueOf(lastReadTime);
	}

	public int getLastReadPos() {
		return lastReadPos;
	}

	public void setLastReadPos(int lastReadPos) {
		this.lastReadPos = lastReadPos;
	}

	/**
	 * A literal null argument resolves to this overload, because the int one cannot take it, and
	 * null sets the position to -1, unlike the 0 an untouched field holds. Other text goes through
	 * Integer.parseInt: "42" gives 42, while "" or "4x" throws NumberFormatException and leaves
	 * the old position in place.
	 */
	public void setLastReadPos(String lastReadPos) {
		if (lastReadPos != null)
			this.lastReadPos = Integer.parseInt(lastReadPos);
		else
			this.lastReadPos = -1;
	}

	public int getIssue() {
		return Issue;
	}

	public void setIssue(int issue) {
		Issue = issue;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public int getItemType() {
		return ItemType;
	}

	public void setItemType(int itemType) {
		ItemType = itemType;
	}

	public String getItemTypeName() {
		return ItemTypeName;
	}

	public void setItemTypeName(String itemTypeName) {
		ItemTypeName = itemTypeName;
	}

	public int getItemYear() {
		return ItemYear;
	}

	public void setItemYear(int itemYear) {
		ItemYear = itemYear;
	}

	public int getIsLimitFree() {
		return IsLimitFree;
	}

	public void setIsLimitFree(int isLimitFree) {
		IsLimitFree = isLimitFree;
	}

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	public String getOnlineMixPath() {
		return OnlineMixPath;
	}

	public void setOnlineMixPath(String onlineMixPath) {
		OnlineMixPath = onlineMixPath;
	}

	public long getOnlineMixLength() {
		return OnlineMixLength;
	}

	public void setOnlineMixLength(long onlineMixLength) {
		OnlineMixLength = onlineMixLength;
	}

	public int getIsOnlineFinish() {
		return IsOnlineFinish;
	}

	public void setIsOnlineFinish(int isOnlineFinish) {
		IsOnlineFinish = isOnlineFinish;
	}

	public String getMixOnlineVersion() {
		return MixOnlineVersion;
	}

	public String getH5Path() {
		return H5Path;
	}

	public void setH5Path(String h5Path) {
		H5Path = h5Path;
	}

	public int getH5Type() {
		return H5Type;
	}

	public void setH5Type(int h5Type) {
		H5Type = h5Type;
	}

	public int getIsSupportSpen() {
		return IsSupportSpen;
	}

	public void setIsSupportSpen(int isSupportSpen) {
		IsSupportSpen = isSupportSpen;
	}

	public void setMixOnlineVersion(String mixOnlineVersion) {
		MixOnlineVersion = mixOnlineVersion;
	}

	/**
	 * Lists most fields for logging but leaves out H5Path, H5Type and IsSupportSpen, so their
	 * values never appear in this text; unset strings print as null.
	 */
	@Override
	public String toString() {
		return "BookShelfMagazine [MagazineId=" + MagazineId + ", Title="	+ Title + ", ItemCover="	+ ItemCover + ", Mix=" + Mix
				+ ", MixLength=" + MixLength + ", FileName=" + FileName
				+ ", CurrentState=" + CurrentState + ", Version=" + Version
				+ ", PublishDate=" + PublishDate + ", CurrentSize="
				+ CurrentSize + ", StartDownloadTime=" + StartDownloadTime
				+ ", DownloadProgress=" + DownloadProgress + ", BuyTime="
				+ BuyTime + ", ItemId=" + ItemId + ", IsHasTrial="
				+ IsHasTrial + ", Trial=" + Trial + ", TrialMixLength="
				+ TrialMixLength + ", TrialMixPath=" + TrialMixPath
				+ ", TrialVersion=" + TrialVersion + ", CurrentTrialState="
				+ CurrentTrialState + ", TrialCurrentSize=" + TrialCurrentSize
				+ ", TrialStartDownloadTime=" + TrialStartDownloadTime
				+ ", TrialDownloadProgress=" + TrialDownloadProgress
				+ ", TrialFileName=" + TrialFileName + ", MagazineName="
				+ MagazineName + ", lastReadTime=" + lastReadTime
				+ ", lastReadPos=" + lastReadPos + ", Issue=" + Issue
				+ ", paymentType=" + paymentType + ", ItemType=" + ItemType + ", ItemTypeName=" + ItemTypeName
				+ ", IsLimitFree=" + IsLimitFree + ", ItemYear=" + ItemYear+ ", PageCount=" + PageCount + ", OnlineMixPath=" + OnlineMixPath 
				+ ", OnlineMixLength=" + OnlineMixLength + ", IsOnlineFinish=" + IsOnlineFinish+ ", MixOnlineVersion=" + MixOnlineVersion +
				", curPageCount=" + curPageCount +", totalPageCount=" + totalPageCount + ", downloadPagesProgress=" + downloadPagesProgress 
				+ ", path=" + path + ", folder=" + folder + "]";
		
	}

}
