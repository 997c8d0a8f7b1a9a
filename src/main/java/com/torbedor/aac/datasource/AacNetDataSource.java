/*
 * Serves random-access reads of a remote AAC file by blocking the caller until an HTTP download
 * fills an AacDownloadCache. readAt starts an AacDownloader lazily at the first requested offset
 * and restarts it at a new offset when the request lies beyond what the cache can supply. The
 * downloader thread pushes bytes through onReceiveData, which waits when the cache is full, while
 * readAt trims consumed data to free space; both sides wait and notify on the shared mLock. After
 * notifyPrepareOK, a copy of the start of the stream is kept so header reads still succeed after a
 * restart.
 */
package com.torbedor.aac.datasource;

import com.torbedor.aac.net.AacDownloadCache;
import com.torbedor.aac.net.AacDownloader;
import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;

public class AacNetDataSource implements IAacDecodeDataSource,AacDownloader.DownloadListener {

	private String mURL;
	private AacDownloader mDownloader;
	
	/**
	 * Passed to every AacDownloader as well; guards the cache and flags, and is the monitor both
	 * threads wait on.
	 */
	private Object mLock;
	private AacDownloadCache mDownloadCache;
	private boolean mDownloadFinish;
	private boolean mDownloadFail;
	private AacError mDownloadError;
	private AacError mReadError;
	private boolean mCancelRead;
	private boolean mPrepareOK;
	private AacDownloadCache mDownloadHeader;
	private int mBufferedCapicity;
	/**
	 * Highest offset ever requested; notifyPrepareOK uses it as the size of the header copy.
	 */
	private int mMaxReadOffset;
	private OnStateChangeListener mStateListener;
	
	public AacNetDataSource(String url) {
		mURL = url;
		mLock = new Object();
		// Default of 64 KiB that the cache must hold ahead of the read offset before a paused read
		// resumes.
		mBufferedCapicity =1024*64;
	}
	
	public void setOnStateChangeListener(OnStateChangeListener stateListener){
		mStateListener = stateListener;
	}
	
	@Override
	public void setBufferedCapicity(int bufferedCapicity){
		mBufferedCapicity = bufferedCapicity;
	}

	@Override
	public void release() {
		if(mDownloader!=null){
			mDownloader.cancelDownload();
		}
		// Wakes a reader blocked in readAt so it returns READ_AT_CANCEL.
		synchronized(mLock){
			mCancelRead=true;
			mLock.notifyAll();
		}
	}
	
	@Override
	public void cancelRead() {
		synchronized(mLock){
			mCancelRead=true;
			mLock.notifyAll();
		}
	}
	
	/**
	 * Until this is called after cancelRead or release, every readAt fails with READ_AT_CANCEL.
	 */
	@Override
	public void resumeRead() {
		synchronized(mLock){
			mCancelRead=false;
		}
	}
	
	@Override
	public AacError getReadAtError() {
		return mReadError;
	}
	
	@Override
	public void notifySeeking(boolean isSeeking) {
	}
	
	@Override
	public byte[] readAt(long offset, long size) {
		int curOffset = (int)offset;
		int readSize = (int)size;
		mReadError = null;
		// A negative offset or a size of zero or less is reported as DATA_BAD.
		if(curOffset>=0&&readSize>0){
			byte[] rv = null;
			try {
				rv = new byte[readSize];
			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();
				mReadError = new AacError(EnumError.DATA_BAD);
				rv = null;
				return rv;
			}
			if(curOffset>mMaxReadOffset){
				mMaxReadOffset = curOffset;
			}
			if(mDownloader==null){
				startDownload(curOffset);
			}
			// True while paused: wake-ups then only wait again until enough data is buffered,
			// without re-reading the cache.
			boolean isCallPause = false;
			while(true){
				synchronized(mLock){
					if(mCancelRead){
						mReadError = new AacError(EnumError.READ_AT_CANCEL);
						rv = null;
						break;
					}else{
						if(!isCallPause){
							// Dropping data before the offset frees cache space, so a download
							// thread blocked in onReceiveData is woken.
							if(this.mDownloadCache.trimData(curOffset)){
								mLock.notifyAll();
							}
							int result =readDataFromDownloadCache(curOffset,rv); 
							if(result == AacDownloadCache.SUCESS_READ){
								break;
							}else if(result==AacDownloadCache.BEYOND_READ){
								//结束旧线程.重起新线程.
								startDownload(curOffset);
							}
							// A finished download that still cannot supply the range means the
							// data is not in the file.
							if(mDownloadFinish==true){
								rv = null;
								mReadError = new AacError(EnumError.DATA_BAD);
								break;
							}else if(mDownloadFail==true){
								rv = null;
								mReadError = mDownloadError;
								break;
							}else{
								// Reported once per pause, not on each wake-up.
								if(this.mStateListener!=null){
									mStateListener.onReadAtPause(this);
								}
							}
						}
						isCallPause = true;
						try {
							mLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Before prepare, or once the download has ended, this is false, so the
						// reader retries the cache at once.
						if(!needWaitEnoughDataToPlay(curOffset)){
							isCallPause = false;
							continue;
						}
					}
				}
			}
			return rv;
		}else{
			mReadError = new AacError(EnumError.DATA_BAD);
			return null;
		}
	}
	
	/**
	 * Cancels the old download outside the lock and replaces the cache, dropping all data fetched
	 * so far.
	 */
	private void startDownload(int startOffset){
		if(mDownloader!=null){
			mDownloader.cancelDownload();
		}
		synchronized(mLock){
			mDownloadCache = new AacDownloadCache(startOffset);
			mDownloadFail = false;
			mDownloadFinish = false;
			mDownloader = new AacDownloader(mLock, mURL, startOffset);
			mDownloader.setDownloadListener(this);
			mDownloader.startDownload();
		}
	}
	
	private boolean needWaitEnoughDataToPlay(int offset){
		if(mPrepareOK==false||mDownloadFinish||mDownloadFail){
			return false;
		}
		return mDownloadCache.needWaitEnoughDataToPlay(offset,mBufferedCapicity);
	}
	
	/**
	 * Falls back to the header copy, so reads near the start still succeed after a restart at a
	 * later offset.
	 */
	private int readDataFromDownloadCache(int readOffset, byte[] rv){
		int readRet = this.mDownloadCache.readData(readOffset, rv);
		if(readRet!=AacDownloadCache.SUCESS_READ&&mDownloadHeader!=null){
			int localRet = this.mDownloadHeader.readData(readOffset, rv);
			if(localRet == AacDownloadCache.SUCESS_READ){
				readRet = AacDownloadCache.SUCESS_READ;
			}
		}
		return readRet;
	}

	@Override
	public void onReceiveData(AacDownloader downloader, byte[] rev, int offset,int len) {
		synchronized(mLock){
			if(mStateListener!=null){
				mStateListener.onDownloadData(this,len, downloader.getDownloadOffset(), downloader.getContentLength());
			}
			int totalWriteSize =0;
			while(!downloader.isCanceled()){
				int tempWriteSize = this.mDownloadCache.writeData(rev, offset + totalWriteSize, len - totalWriteSize);
				mLock.notifyAll();
				totalWriteSize +=tempWriteSize;
				if(totalWriteSize<len){
					try {
						mLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else if(totalWriteSize ==len){
					return;
				}else{
					// writeData reported more bytes than were offered.
					throw new IllegalStateException("error:onReceiveData not write all data");
				}		
			}
		}
	}

	@Override
	public void onDownloadError(AacDownloader downloader, AacError error) {
		synchronized(mLock){
			mDownloadFail = true;
			mDownloadError = error;
			mLock.notifyAll();
		}
	}

	@Override
	public void onDownloadComplete(AacDownloader downloader) {
		synchronized(mLock){
			mDownloadFinish=true;
			// Marks the cache complete so readers stop waiting for further data.
			mDownloadCache.writeOver();
			mLock.notifyAll();
		}
	}

	/**
	 * Keeps the first mMaxReadOffset bytes of the current cache as mDownloadHeader.
	 */
	@Override
	public void notifyPrepareOK() {
		mPrepareOK = true;
		mDownloadHeader = this.mDownloadCache.copyAsHead(mMaxReadOffset);
	}
	
	public static interface OnStateChangeListener{
		public void onReadAtPause(AacNetDataSource dataSource);
		public void onDownloadData(AacNetDataSource dataSource,int newDataLen,int downloadOffset,int contentLength);
	}
}
