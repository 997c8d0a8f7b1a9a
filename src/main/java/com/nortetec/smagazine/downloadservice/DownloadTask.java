/*
 * Downloads one magazine package on its own thread, either the full mix or the trial mix, chosen
 * by comparing the task URL with the two URLs resolved from the BookShelfMagazine. It resumes from
 * a saved byte offset with an HTTP Range request and writes the data through a RandomAccessFile.
 * Sizes, progress and numeric state codes are written onto the shared BookShelfMagazine, saved
 * through DataEngineContext.updateOrInsertDownloadInfo and pushed to registered DownloadObservers.
 * Other threads steer the transfer with pause, waitTask or delete, which set mState under mLock,
 * and the chunk loop reads it after each write. When every byte has arrived, or the local file
 * already passes the MD5 check, unZip extracts the archive and sets success or failure codes.
 * Afterwards run may poll until an end code appears, then asks the OnRemoveTaskListener to drop
 * the task and closes the stream, file and connection.
 */
package com.nortetec.smagazine.downloadservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.Mci3MLogUtil;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.observer.DownloadObserver;
import com.nortetec.smagazine.observer.DownloadSubject;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;
import com.nortetec.smagazine.utils.UnZip;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class DownloadTask extends Thread implements DownloadSubject {
	
	private final Logger s_log = Logger.getLogger(DownloadTask.class);
	private Mci3MLogUtil m_log = Mci3MLogUtil.getLogger(DownloadTask.class);
	/**
	 * Shared application log; the chunk loop sends it an endDownload entry with the magazine id,
	 * item id and trial flag.
	 */
	private final LogInterface mmmLog = MixPlayerApplication.mmmLog;
	
	private BookShelfMagazine mBookShelfMagazine;//下载的一期整本杂剧的BookShelfMagazine
	
	private Context mContext;
	
	private BookShelfMagazine mUpdateMagazine;//下载试读包的时候，根据情况，可能需要升级预制包为正版，所以有这个。
	
	private String mUrl;
	
	/**
	 * Local path of the archive, taken from getFileName or getTrialFileName; the zip is extracted
	 * into its parent folder.
	 */
	private String mTargetFile;
	
	/**
	 * Expected total byte count; when it is zero or below, run replaces it with the response
	 * Content-Length.
	 */
	private long mFileSize;
	
	/**
	 * Bytes already on disk; used both as the Range start and as the seek offset, and grows by
	 * each chunk that is written.
	 */
	private long mCompeleteSize;
	
	/**
	 * Set under mLock by run, pause, waitTask and delete; the chunk loop reacts to PAUSE, DELETE
	 * and DELETE_TRIAL.
	 */
	private DownloadState mState = DownloadState.INIT;
	private Object mLock = new Object();
	
	DataEngineContext mDataEngineContext;
	
	/**
	 * Lets the owner drop this task, keyed by its URL, once run or the handler reaches an end
	 * state.
	 */
	public interface OnRemoveTaskListener{
		void onRemoveTask(String url);
	}
	
	private OnRemoveTaskListener mRemoveTaskListener;
	
	/**
	 * Walked by index in notifyObserver on whichever thread calls it.
	 */
	private ArrayList<DownloadObserver> mDownloadObservers = new ArrayList<DownloadObserver>();
	
	
	/**
	 * Target file, size and saved progress come from the full-mix fields when url equals the
	 * resolved online mix URL, otherwise from the trial fields when it equals the trial URL; if
	 * neither matches, they stay null, 0 and 0.
	 */
	public DownloadTask(Context context,String url, BookShelfMagazine bfm, DataEngineContext dataEngineContext,
			OnRemoveTaskListener removeTaskListener) {
		mContext = context;
		mBookShelfMagazine = bfm;
		mUrl = url;
		mDataEngineContext = dataEngineContext;
		String mixUrl = CommonUtils.getValidItemUrl(mContext, mBookShelfMagazine.getOnlineMixPath());
		String trialMixUrl = CommonUtils.getValidItemUrl(mContext, mBookShelfMagazine.getTrialMixPath());
		if(mUrl.equals(mixUrl)){
			mTargetFile = bfm.getFileName();
			mFileSize = bfm.getOnlineMixLength();
			mCompeleteSize = bfm.getCurrentSize();
		}else if(mUrl.equals(trialMixUrl)){
			mTargetFile = bfm.getTrialFileName();
			mFileSize = bfm.getTrialMixLength();
			mCompeleteSize = bfm.getTrialCurrentSize();
		}
		mRemoveTaskListener = removeTaskListener;
	}
	
	/**
	 * True only when the task URL equals the resolved trial URL; false when there is no magazine.
	 */
	public boolean isSimple(){
		if(null != mBookShelfMagazine){
			String trialMixUrl = CommonUtils.getValidItemUrl(mContext, mBookShelfMagazine.getTrialMixPath());
			if(mUrl.equals(trialMixUrl)){
				return true ;
			}else{
				return false;
			}
		}else
			return false;
	}
	@Override
	public void run() {
		// Every method resolves both URLs again and compares them with mUrl to choose the full or
		// the trial branch.
		String mixUrl = CommonUtils.getValidItemUrl(mContext, mBookShelfMagazine.getOnlineMixPath());
		String trialMixUrl = CommonUtils.getValidItemUrl(mContext, mBookShelfMagazine.getTrialMixPath());
		if(mUrl.equals(mixUrl)){
		}else if(mUrl.equals(trialMixUrl)){
		}
		
		
		HttpURLConnection connection = null;
		RandomAccessFile randomAccessFile = null;
		InputStream inputStream = null;
		synchronized (mLock) {
			mState = DownloadState.DOWNLOADING;
		}
		// At state 9 or higher no bytes are fetched: the state becomes 10, the record is saved,
		// and the handler message starts downLoadMagazineResourcePackage on the handler's Looper.
		if(mBookShelfMagazine.getCurrentState() >= 9){
			mBookShelfMagazine.setCurrentState(10);
			mDataEngineContext.updateOrInsertDownloadInfo(mBookShelfMagazine);
			mHandler.sendMessage(mHandler.obtainMessage(1, mUrl));
			// For the full mix the thread polls every 10 ms until the state is 9, 4, 11 or 8, a
			// pause or delete is requested, or the application's mbDownloadState flag is false.
			while (mUrl.equals(mixUrl)&&mBookShelfMagazine.getCurrentState() !=9 && mBookShelfMagazine.getCurrentState() !=4&&mBookShelfMagazine.getCurrentState() !=11 && mBookShelfMagazine.getCurrentState() !=8 && mState !=DownloadState.DELETE && mState != DownloadState.DELETE_TRIAL && mState != DownloadState.PAUSE && MixPlayerApplication.getInstance().mbDownloadState) {
				try {
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Only those four codes remove the task; a pause or a cleared flag leaves it
			// registered.
			if(mRemoveTaskListener != null && (mBookShelfMagazine.getCurrentState() ==9 || mBookShelfMagazine.getCurrentState() ==4|| mBookShelfMagazine.getCurrentState() ==11 || mBookShelfMagazine.getCurrentState() ==8)){
				mRemoveTaskListener.onRemoveTask(mUrl);
			}
		}else
		try {
			URL url = new URL(mUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			// Resumes after the saved bytes; for example, 300000 bytes on disk sends
			// "bytes=300000-".
			connection.setRequestProperty("Range","bytes=" + mCompeleteSize + "-");
			// An unknown size is filled from Content-Length, progress restarts at zero, and the
			// record is saved so the length is kept.
			if (mFileSize <= 0){
				mFileSize = connection.getContentLength();
				mCompeleteSize = 0;
				if(mUrl.equals(mixUrl)){
					mBookShelfMagazine.setMixLength(mFileSize);
					mBookShelfMagazine.setCurrentSize(mCompeleteSize);
					mBookShelfMagazine.setDownloadProgress((int)((mCompeleteSize * 100)/mFileSize));
				}else if(mUrl.equals(trialMixUrl)){
					mBookShelfMagazine.setTrialMixLength(mFileSize);
					mBookShelfMagazine.setTrialCurrentSize(mCompeleteSize);
					mBookShelfMagazine.setTrialDownloadProgress((int)((mCompeleteSize * 100)/mFileSize));
				}
				mDataEngineContext.updateOrInsertDownloadInfo(mBookShelfMagazine);
			}
			File file = new File(mTargetFile);
			// On a restart from zero, a file longer than the expected size is removed, so no extra
			// bytes stay past the end.
			if(mCompeleteSize ==0 && file.exists() && file.length()> mFileSize){
				FileUtils.deleteFiles(mTargetFile);
			}
			// Parent folders and an empty file are created, so the MD5 check and RandomAccessFile
			// have a file to open.
			if (!file.exists()) {
				File parentFile = file.getParentFile();
				parentFile.mkdirs();
				file.createNewFile();
			}
			//本地文件已通过MD5校验时直接解压，否则继续下载
			if((mUrl.equals(mixUrl)&&FileUtils.checkMD5(mBookShelfMagazine.getMixOnlineVersion(), mTargetFile))||(mUrl.equals(trialMixUrl)&&FileUtils.checkMD5(mBookShelfMagazine.getTrialVersion(), mTargetFile))){
				unZip();
			}else{
				int i =0;
				long time = System.currentTimeMillis();
				// "rwd" writes content to the device on every write; seeking to mCompeleteSize
				// appends after the bytes already saved.
				randomAccessFile = new RandomAccessFile(mTargetFile, "rwd");
				randomAccessFile.seek(mCompeleteSize);
				inputStream = connection.getInputStream(); 
				byte[] buffer = new byte[1024 * 16];
				int length = -1;
				if(mUrl.equals(mixUrl)){
					mBookShelfMagazine.setMixLength(mFileSize);
				}else if(mUrl.equals(trialMixUrl)){
					mBookShelfMagazine.setTrialMixLength(mFileSize);
				}
				while((length = inputStream.read(buffer)) != -1){
					randomAccessFile.write(buffer, 0, length);
					mCompeleteSize += length;
					if(mUrl.equals(mixUrl)){
						mBookShelfMagazine.setCurrentSize(mCompeleteSize);
						// Whole-number percent; for example, 512000 of 2048000 bytes gives 25.
						mBookShelfMagazine.setDownloadProgress((int)((mCompeleteSize * 100)/mFileSize));
					}else if(mUrl.equals(trialMixUrl)){
						mBookShelfMagazine.setTrialCurrentSize(mCompeleteSize);
						mBookShelfMagazine.setTrialDownloadProgress((int)((mCompeleteSize * 100)/mFileSize));
					}
					// After each chunk a pending request ends the loop: pause saves and notifies,
					// DELETE removes the record, and DELETE_TRIAL either deletes it and stores
					// mUpdateMagazine or resets the trial fields to 100, 0 and 0.
					synchronized (mLock) {
						if (mState == DownloadState.PAUSE || mState == DownloadState.DELETE || mState == DownloadState.DELETE_TRIAL) {
							if (mState == DownloadState.PAUSE) {
								if(mUrl.equals(mixUrl)){
									if(mBookShelfMagazine.getCurrentState() >=10){
										// Only codes 10 and above become 11 here; lower codes keep
										// the value pause() already set.
										mBookShelfMagazine.setCurrentState(11);//杂剧的状态为下载暂停中。
									}

								}else if(mUrl.equals(trialMixUrl)){
								}
								mDataEngineContext.updateOrInsertDownloadInfo(mBookShelfMagazine);
								notifyObserver(mUrl, mBookShelfMagazine);
								break;
							}else if(mState == DownloadState.DELETE){
								mDataEngineContext.deleteBookShelfMagazine(mBookShelfMagazine);
								break;
							}else if(mState == DownloadState.DELETE_TRIAL){
								if(mUpdateMagazine != null){
									mDataEngineContext.deleteBookShelfMagazine(mBookShelfMagazine);
									mDataEngineContext.updateOrInsertDownloadInfo(mUpdateMagazine);
								}else{
									mBookShelfMagazine.setCurrentTrialState(100);
									mBookShelfMagazine.setTrialCurrentSize(0);
									mBookShelfMagazine.setTrialDownloadProgress(0);
									mDataEngineContext.updateOrInsertDownloadInfo(mBookShelfMagazine);
								}
								break;
							}
						}else if(mCompeleteSize == mFileSize && mCompeleteSize >0){
							Log.d("MMMagazine","endDownload.magazineId:"+mBookShelfMagazine.getMagazineId()+", itemId:"+mBookShelfMagazine.getItemId()+", mixType:"+mBookShelfMagazine.getIsHasTrial());
							mmmLog.getlog("endDownload", mBookShelfMagazine.getMagazineId()+"",mBookShelfMagazine.getItemId()+"",mBookShelfMagazine.getIsHasTrial()+"");
							//说明整本包完全下载成功了。
							if(mUrl.equals(mixUrl)){
								mBookShelfMagazine.setCurrentState(5);
								mDataEngineContext.updateOrInsertDownloadInfo(mBookShelfMagazine);//刚完全毕竟更新数据库（包括进度），不更新显示。
								Intent intent = new Intent("com.nortetec.action.ACTION_MAGAZINE_DOWNLOAD_COMPLETE");
			            		intent.putExtra("post_server_bookshelfmagazine", mBookShelfMagazine);
			            		mContext.sendBroadcast(intent);
							}else if(mUrl.equals(trialMixUrl)){
								mBookShelfMagazine.setCurrentTrialState(104);
								Intent intent = new Intent("com.nortetec.action.ACTION_MAGAZINE_DOWNLOAD_COMPLETE");
			            		intent.putExtra("post_server_bookshelfmagazine", mBookShelfMagazine);
			            		mContext.sendBroadcast(intent);
							}
						}else{
							// While bytes remain, the in-progress code is written, unless pause()
							// or a failure already set 4 (mix) or 103 (trial), in which case the
							// loop stops.
							if(mUrl.equals(mixUrl)){
								if(mBookShelfMagazine.getCurrentState()==4){
									break;
								}
								mBookShelfMagazine.setCurrentState(3);
							}else if(mUrl.equals(trialMixUrl)){
								if(mBookShelfMagazine.getCurrentTrialState()==103){
									break;
								}
								mBookShelfMagazine.setCurrentTrialState(102);
							}
							mDataEngineContext.updateOrInsertDownloadInfo(mBookShelfMagazine);
						}
						// The record is saved after every chunk, whichever branch ran.
						mDataEngineContext.updateOrInsertDownloadInfo(mBookShelfMagazine);
						// Observers are notified on the first chunk, when the tenths of progress
						// equal i, or when 5 seconds have passed; for example, with i at 3,
						// reaching 30% (mCompeleteSize*10/mFileSize == 3) notifies and moves i to
						// 4.
						if(i == 0 || (mCompeleteSize*10 /mFileSize == i)||(System.currentTimeMillis() - time )>=5000){
						i++;
						time = System.currentTimeMillis();
						notifyObserver(mUrl, mBookShelfMagazine);
						}
					}
				}
				// After the loop, extraction starts only when no pause or delete was requested and
				// the byte count equals a positive file size.
				synchronized (mLock) {
					if (mState != DownloadState.PAUSE && mState != DownloadState.DELETE && mState != DownloadState.DELETE_TRIAL) {
						if(mCompeleteSize == mFileSize && mCompeleteSize >0){
							//说明整本包完全下载成功了。
							if(mUrl.equals(mixUrl)||mUrl.equals(trialMixUrl)){
								unZip();
							}else{
								if(mUrl.equals(mixUrl)){
									mBookShelfMagazine.setCurrentState(6);
								}else if(mUrl.equals(trialMixUrl)){
									mBookShelfMagazine.setCurrentTrialState(105);
								}
								mDataEngineContext.updateOrInsertDownloadInfo(mBookShelfMagazine);
								notifyObserver(mUrl, mBookShelfMagazine);
							}
							
						}
					}
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			if(mUrl.equals(mixUrl)){
				if(mBookShelfMagazine.getCurrentState()>=10){
					mBookShelfMagazine.setCurrentState(11);
				}
				else{
					mBookShelfMagazine.setCurrentState(4);
				}
			}else if(mUrl.equals(trialMixUrl)){
				mBookShelfMagazine.setCurrentTrialState(103);
			}
			mDataEngineContext.updateOrInsertDownloadInfo(mBookShelfMagazine);
			notifyObserver(mUrl, mBookShelfMagazine);
		}finally {
			// For the full mix the thread waits, polling every 10 ms, until the state is 9, 4, 6,
			// 11 or 8, a pause or delete is requested, or the application flag is cleared.
			while (mUrl.equals(mixUrl)&&mBookShelfMagazine.getCurrentState() !=9 &&mBookShelfMagazine.getCurrentState() !=4&&mBookShelfMagazine.getCurrentState() !=6&&mBookShelfMagazine.getCurrentState() !=11 && mBookShelfMagazine.getCurrentState() !=8 && mState !=DownloadState.DELETE && mState != DownloadState.DELETE_TRIAL && mState != DownloadState.PAUSE && MixPlayerApplication.getInstance().mbDownloadState ) {
				try {
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The task is removed when the mix state is 9, 4, 11 or 8, or when the trial state is
			// above 100 and a trial delete was requested or the trial code is 103, 105, 106, 107
			// or 108; state 6 ends the wait but does not remove.
			if(mRemoveTaskListener != null && ((mBookShelfMagazine.getCurrentState() >1&&(mBookShelfMagazine.getCurrentState() ==9 || mBookShelfMagazine.getCurrentState() ==4|| mBookShelfMagazine.getCurrentState() ==11 || mBookShelfMagazine.getCurrentState() ==8))||(mBookShelfMagazine.getCurrentTrialState()>100&&(mState == DownloadState.DELETE_TRIAL||mBookShelfMagazine.getCurrentTrialState()==103||mBookShelfMagazine.getCurrentTrialState()==105||mBookShelfMagazine.getCurrentTrialState()==106||mBookShelfMagazine.getCurrentTrialState()==107||mBookShelfMagazine.getCurrentTrialState()==108)))){
				mRemoveTaskListener.onRemoveTask(mUrl);
			}
			// Each resource is closed if it was opened; errors here are printed and otherwise
			// ignored.
			try {
				if (inputStream != null)
					inputStream.close();
				if (randomAccessFile != null)
					randomAccessFile.close();
				if (connection != null)
					connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * The pause code is written and saved before mState changes: mix codes 10 and above become 11,
	 * others 4, and the trial becomes 103. Observers are notified on the caller's thread.
	 */
	public void pause() {
		String mixUrl = CommonUtils.getValidItemUrl(mContext, mBookShelfMagazine.getOnlineMixPath());
		String trialMixUrl = CommonUtils.getValidItemUrl(mContext, mBookShelfMagazine.getTrialMixPath());
		if(mUrl.equals(mixUrl)){
			if(mBookShelfMagazine.getCurrentState()>=10){
				mBookShelfMagazine.setCurrentState(11);
			}
			else{
				mBookShelfMagazine.setCurrentState(4);
			}
		}else if(mUrl.equals(trialMixUrl)){
			mBookShelfMagazine.setCurrentTrialState(103);
		}
		if(mBookShelfMagazine != null && mDataEngineContext != null)
			mDataEngineContext.updateOrInsertDownloadInfo(mBookShelfMagazine);
		synchronized (mLock) {
			mState = DownloadState.PAUSE;
		}
		notifyObserver(mUrl, mBookShelfMagazine);
	}

	/**
	 * 停止当前下载并把杂剧置为等待下载的状态。
	 */
	public void waitTask(){
		// Unlike pause, mState changes first, then waiting codes are written (mix 12 from 10 and
		// above, otherwise 2; trial 101), and observers are not notified.
		synchronized (mLock) {
			mState = DownloadState.PAUSE;
		}
		String mixUrl = CommonUtils.getValidItemUrl(mContext, mBookShelfMagazine.getOnlineMixPath());
		String trialMixUrl = CommonUtils.getValidItemUrl(mContext, mBookShelfMagazine.getTrialMixPath());
		if(mUrl.equals(mixUrl)){
			if(mBookShelfMagazine.getCurrentState()>=10){
				mBookShelfMagazine.setCurrentState(12);
			}
			else{
				mBookShelfMagazine.setCurrentState(2);
			}
		}else if(mUrl.equals(trialMixUrl)){
			mBookShelfMagazine.setCurrentTrialState(101);
		}
		if(mBookShelfMagazine != null && mDataEngineContext != null)
			mDataEngineContext.updateOrInsertDownloadInfo(mBookShelfMagazine);
	}
	
	/**
	 * 
	 * @param startFormal 是否是升级操作，如果不是，就是简单的删除包
	 * @param magazine startFormal==true时有效，准备升级起始包记录的BookShelfMagazine。
	 */
	public void delete(boolean startFormal,BookShelfMagazine magazine) {
		// Only records the request; run's chunk loop carries out the deletion at its next check.
		synchronized (mLock) {
			if (startFormal){
				mState = DownloadState.DELETE_TRIAL;
				mUpdateMagazine = magazine;
			}
			else
				mState = DownloadState.DELETE;
		}
	}
	
	/**
	 * True only while run is between setting DOWNLOADING and a later pause, wait or delete call.
	 */
	public boolean isDownloading(){
		synchronized (mLock) {
			return mState == DownloadState.DOWNLOADING;
		}
	}
	
	private enum DownloadState {
		INIT, DOWNLOADING, PAUSE, DELETE,DELETE_TRIAL;
	}
	
	/**
	 * Built with the default Handler constructor, so it runs on the Looper of the thread that
	 * created the task; it handles the message sent from run and from a successful full-mix unzip.
	 * When downLoadMagazineResourcePackage returns false, the task is removed; observers are
	 * notified either way.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String url = (String)msg.obj;
			boolean bStart = mDataEngineContext.downLoadMagazineResourcePackage(MixPlayerApplication.getInstance(), url, mBookShelfMagazine);
			if(!bStart){
				mRemoveTaskListener.onRemoveTask(url);
			}
			notifyObserver(mUrl, mBookShelfMagazine);
		};
	};

	/**
	 * 解压下载好的包，并根据解压结果更新杂剧状态。
	 */
	private void unZip(){
		// The extracting code (7 for the mix, 106 for the trial) is saved and announced before
		// extraction starts.
		String mixUrl = CommonUtils.getValidItemUrl(mContext, mBookShelfMagazine.getOnlineMixPath());
		String trialMixUrl = CommonUtils.getValidItemUrl(mContext, mBookShelfMagazine.getTrialMixPath());
		if(mUrl.equals(mixUrl)){
			mBookShelfMagazine.setCurrentState(7);
		}else if(mUrl.equals(trialMixUrl)){
			mBookShelfMagazine.setCurrentTrialState(106);
		}
		mDataEngineContext.updateOrInsertDownloadInfo(mBookShelfMagazine);
		notifyObserver(mUrl, mBookShelfMagazine);
		File file = new File(mTargetFile);
		final String destFolder = file.getParent();
		
		//解压的时候，如果包里含有多余文件或者文件夹，先删除掉。
		FileUtils.deleteFolderExcept(destFolder, ".zip");
		FileUtils.unzip(mTargetFile, destFolder, new UnZip.UnZipListener(){

			@Override
			public void unzipComplete(boolean bSuccess) {
				// On success the zip is deleted and lastReadTime is stamped; the mix gets 12 and
				// then a handler message to start its resources, and the trial gets 108. On
				// failure the codes are 8 and 107.
				if(bSuccess){
					File zipFile = new File(mTargetFile);
					zipFile.delete();
					if(mUrl.equals(mixUrl)){
						mBookShelfMagazine.setCurrentState(12);
						mBookShelfMagazine.setLastReadTime(String.valueOf(System.currentTimeMillis()));
						mDataEngineContext.updateOrInsertDownloadInfo(mBookShelfMagazine);
						mHandler.sendMessage(mHandler.obtainMessage(1, mUrl));
					}else if(mUrl.equals(trialMixUrl)){
						mBookShelfMagazine.setCurrentTrialState(108);
						mBookShelfMagazine.setLastReadTime(String.valueOf(System.currentTimeMillis()));
						mDataEngineContext.updateOrInsertDownloadInfo(mBookShelfMagazine);
						notifyObserver(mUrl, mBookShelfMagazine);
					}
				}else{
					if(mUrl.equals(mixUrl)){
						mBookShelfMagazine.setCurrentState(8);
					}else if(mUrl.equals(trialMixUrl)){
						mBookShelfMagazine.setCurrentTrialState(107);
					}
					mDataEngineContext.updateOrInsertDownloadInfo(mBookShelfMagazine);
					notifyObserver(mUrl, mBookShelfMagazine);
				}
			}
			
		});
	}
	@Override
	public void addObserver(DownloadObserver downloadObserver) {
		// The same observer can be added more than once and is then notified once per entry.
		mDownloadObservers.add(downloadObserver);
		
	}

	@Override
	public void removeObserver(DownloadObserver downloadObserver) {
		mDownloadObservers.remove(downloadObserver);
	}
	@Override
	public void removeObservers() {
		int listSize=mDownloadObservers.size();
		for (int i = listSize - 1; i >= 0; i--) {  //这里不能用foreach循环，因为foreach循环使用的Iterator，如果在循环中删除或增加成员变量会报ConcurrentModificationException异常
			removeObserver(mDownloadObservers.get(i));  
		}
	}
	@Override
	public void notifyObserver(String url, BookShelfMagazine bookShelfMagazine) {
		// The size is read again on each pass, so an observer added during notification is also
		// called in this round.
		if(mDownloadObservers != null){
			for (int i = 0; i < mDownloadObservers.size(); i++) {
				DownloadObserver ob = mDownloadObservers.get(i);
				ob.downloadObserverUpdate(url,bookShelfMagazine);
			}
		}
	}
	
	/**
	 * Returns the same instance the download loop keeps changing.
	 */
	public BookShelfMagazine getDownloadMagazineInfo(){
		return mBookShelfMagazine;
	}
}
