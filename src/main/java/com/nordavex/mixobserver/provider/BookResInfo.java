/*
 * Tracks, for one book, which resource URLs still need fetching and the progress of each, plus a
 * remaining count, a total count and a completion flag. Entries are added only for non-empty URLs,
 * are found by exact string match, and are read or updated through their URL. The counts and the
 * flag are stored on their own and do not follow changes to the list.
 */
package com.nordavex.mixobserver.provider;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BookResInfo {
	
	private String mBookId = "";		//Book ID
	private String mId = "";
	private String mUrlRoot = "";		//资源的地址根目录
	private String mFilePath;	//BookResInfo存储文件路径;
	private int mCurCount = 0; 		//剩余需要下载的资源 URL数目
	private int mTotalCount = 0; 	//全部的URL数目
	private boolean mIsComplete = false; 	//整个book资源是否全部下载完毕
	
	private List<ResInfo> mToDownloadList = new ArrayList<ResInfo>();	//需要下载的资源列表
	
	public BookResInfo(){
		super();
	}
	
	public String getBookID(){
		return mBookId;
	}
	
	public String getID(){
		return mId;
	}
	
	public String getUrlRoot(){
		return mUrlRoot;
	}
	
	public int getTotalCount(){
		return mTotalCount;
	}
	
	public int getCurCount(){
		return mCurCount;
	}
	
	public int getToDownloadListSize(){
		return mToDownloadList.size();
	}
	
	public boolean isResComplete(){
		return mIsComplete;
	}
	
	public void setBookID(String bookId){
		mBookId = bookId;
	}
	
	public void setID(String id){
		mId = id;
	}
	
	public void settUrlRoot(String urlRoot){
		mUrlRoot = urlRoot;
	}
	
	public void setCurCount(int curCount){
		mCurCount = curCount;
		// Reaching zero forces the complete flag on, but a non-zero count never clears it. So
		// setResComplete(false) followed by setCurCount(0) leaves the book complete, while the
		// reverse order leaves it incomplete.
		if(curCount == 0){
			mIsComplete = true;
		}
	}
	
	public void setTotalCount(int totalCount){
		mTotalCount = totalCount;
	}
	
	public void setResComplete(boolean isComplete){
		mIsComplete = isComplete;
	}
	
	public void addToDownloadRes(String url){
		addToDownloadRes(url, 0);
	}
	
	public void addToDownloadRes(String url, int progress){
		if((!TextUtils.isEmpty(url))){
			mToDownloadList.add(new ResInfo(url, progress));
		}
	}
	
	/**
	 * Returns the first entry whose URL equals url, or null. url must not be null, because
	 * String.compareTo throws on null. Entries are not deduplicated, so a later entry with the
	 * same URL is never found here.
	 */
	public ResInfo getToDownloadRes(String url){
		for(ResInfo resInfo : mToDownloadList){
			if(resInfo.getUrl().compareTo(url) == 0){
				return resInfo;
			}
		}
		
		return null;
	}	
	
	public void delToDownloadRes(String url){
		ResInfo resInfo = getToDownloadRes(url);
		if(resInfo != null){
			mToDownloadList.remove(resInfo);
		}
	}	
	
	/**
	 * True only for a listed URL whose progress is anything other than
	 * STATUS_POGRESS_UNZIPCOMPLETE, so a value of 99 still counts as waiting.
	 */
	public boolean isWaitToDownloadRes(String url){
		ResInfo resInfo = getToDownloadRes(url);
		if(resInfo != null){
			if(resInfo.getProgress() != ResInfo.STATUS_POGRESS_UNZIPCOMPLETE){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * A missing URL yields 0, the same value as ResInfo.STATUS_POGRESS_INIT, so callers cannot
	 * tell an absent URL from one not yet started.
	 */
	public int getToDownloadResProgress(String url){
		ResInfo resInfo = getToDownloadRes(url);
		if(resInfo != null){
			return resInfo.getProgress();
		}
		
		return 0;
	}
	
	public void setToDownloadResProgress(String url, int progress){
		ResInfo resInfo = getToDownloadRes(url);
		if(resInfo != null){
			resInfo.setProgress(progress);
		}
	}
	
	public void resetToDownloadList(){
		mToDownloadList.clear();
	}
	
	/**
	 * Returns the live list, so changes made through it alter this object.
	 */
	public List<ResInfo> getToDownloadList(){
		return mToDownloadList;
	}
	
	public String getFilePath(){
		return mFilePath;
	}
	
	public void setFilePath(String filePath){
		mFilePath = filePath;
	}
	
}
