/*
 * Runs as a background Android service that queues magazine file downloads on a single-thread
 * executor and reports finished downloads and purchases to a server. onStartCommand reads either a
 * list of magazines or one magazine plus a URL from the intent. It drops any trial download that a
 * full download replaces, then hands the URL to the SimpleBinder. The binder keeps four URL-keyed
 * structures: the tasks, their futures, the ordered URL list and the magazine records. Network
 * broadcasts pause every task when the connection is lost, or when cellular data is used in
 * wifi-only mode. Completion and purchase broadcasts start at most one upload of each kind, and
 * onMessage chains the next stored record when the matching reply arrives.
 */
package com.nortetec.smagazine.downloadservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.download.DownloadManager;
import com.nordavex.mixobserver.util.Util;
import com.nortetec.smagazine.BookshelfFragment;
import com.nortetec.smagazine.NetworkStateReceiver;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StoreDetailsActivity;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.engine.data.MagazineDownloadCompletedInfo;
import com.nortetec.smagazine.engine.data.SingleMagazineInfo;
import com.nortetec.smagazine.observer.DownloadObserver;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadService extends Service implements DataEngineContext.OnMessageListener{
	public static final String ACTION_DOWNLOAD_START = "com.nortetec.smagazine.ACTION_DOWNLOAD_START";
	public static final String ACTION_DOWNLOAD_COMPLETE = "com.nortetec.smagazine.ACTION_DOWNLOAD_COMPLETE";
	public static final String ACTION_DOWNLOAD_PROGRESS_UPDATE = "com.nortetec.smagazine.ACTION_DOWNLOAD_PROGRESS_UPDATE";
	public static final String ACTION_UNZIP_COMPLETE = "com.nortetec.smagazine.ACTION_UNZIP_COMPLETE";
	public static final String ACTION_UNZIP_FAIL = "com.nortetec.smagazine.ACTION_UNZIP_FAIL";
	public static final String ACTION_UNZIP_START = "com.nortetec.smagazine.ACTION_UNZIP_START";
	public static final String ACTION_DOWNLOAD_PAUSE = "com.nortetec.smagazine.ACTION_DOWNLOAD_PAUSE";
	public static final String ACTION_DOWNLOAD_CANCEL = "com.nortetec.smagazine.ACTION_DOWNLOAD_CANCEL";

	/**
	 * Created in onCreate. Returned from onBind and also called directly by onStartCommand and
	 * NetStateReceiver, so every caller shares one queue.
	 */
	private SimpleBinder mBinder;
	/**
	 * A single-thread executor runs submitted tasks one after another in submission order, so the
	 * order of submit calls decides the download order.
	 */
	private ExecutorService executorService;
	private DataEngineContext mDataEngineContext;
	private BroadcastReceiver mReceiver;
	private PostServerReceiver mPostServerReceiver;
	/**
	 * -1 means no completion upload is in flight. Otherwise it holds the id returned by
	 * postDownLoadToServer, which onMessage compares with the id in message 116.
	 */
	private int postDownLoadToServerId = -1;
	/**
	 * Same scheme as postDownLoadToServerId, for purchase uploads answered by message 127.
	 */
	private int postFinishBuyToServerId = -1;
	private final LogInterface mmmLog =  MixPlayerApplication.mmmLog;

	
	@Override
	public void onCreate() {
		super.onCreate();
		mBinder = new SimpleBinder();
		executorService = Executors.newSingleThreadExecutor();
		mDataEngineContext = DataEngineContext.getInstance(this);
		
		//添加网络切换的监听广播
		mReceiver = new NetStateReceiver();
		// Registered with a broadcast permission, so only senders holding NETWORK_STATE_PERMISSION
		// reach this receiver.
		registerReceiver(mReceiver, new IntentFilter("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE"), NetworkStateReceiver.NETWORK_STATE_PERMISSION, null);
		//添加将上报过程放在后台处理，监听下载完成的广播
		mPostServerReceiver = new PostServerReceiver();
		// One receiver is registered for two actions; the single unregisterReceiver call in
		// onDestroy removes both registrations.
		registerReceiver(mPostServerReceiver,new IntentFilter("com.nortetec.action.ACTION_MAGAZINE_DOWNLOAD_COMPLETE"));
		registerReceiver(mPostServerReceiver,new IntentFilter("com.nortetec.action.ACTION_FINISH_BUY_MANAGZINE"));
		
		if(mDataEngineContext != null){
			// Registers this service as the message listener, which is how onMessage receives
			// server replies.
			mDataEngineContext.registerReceiver(this, this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(executorService !=null && !executorService.isShutdown()){
			// shutdown lets already submitted tasks finish but rejects new submissions, so no task
			// can be queued after destruction.
			executorService.shutdown();
		}
		
		if(mReceiver != null) unregisterReceiver(mReceiver);
		if(mPostServerReceiver != null) unregisterReceiver(mPostServerReceiver);
		if(mDataEngineContext != null) mDataEngineContext.unregisterReceiver(this);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		CommonUtils.createNeedCommonFolder();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			// With no extras there is nothing to queue, and no broadcast is sent.
			if(bundle == null) return super.onStartCommand(intent, flags, startId);
			// The extra keys must match these exact spellings used by senders.
			String url = bundle.getString("downlaod_url");
			BookShelfMagazine bfm = (BookShelfMagazine)bundle.getSerializable("downlaod_obj");
			
			@SuppressWarnings("unchecked")
			List<BookShelfMagazine> list = (List<BookShelfMagazine>) intent.getSerializableExtra("download_list");
			// A list takes priority; when one is present, the single magazine and URL extras are
			// ignored.
			if(list != null){
				for(Iterator<BookShelfMagazine> it = list.iterator(); it.hasNext();){
					BookShelfMagazine bookShelfMagazine = it.next();
					String mixUrl = CommonUtils.getValidItemUrl(this, bookShelfMagazine.getOnlineMixPath());
					String trialMixUrl = CommonUtils.getValidItemUrl(this, bookShelfMagazine.getTrialMixPath());
					// The trial task is deleted with startFormal true before the full mix URL is
					// queued, so both never run for the same magazine.
					mBinder.deleteDownloadTask(trialMixUrl, true, bookShelfMagazine);
					int result = mBinder.putDownloadTask(mixUrl, bookShelfMagazine);
						// Running out of space stops the loop and skips the completion broadcast,
						// while earlier entries stay queued. Example: for three entries where the
						// second returns 1005, the first is queued and the third is never tried.
						// Other nonzero results skip that entry silently.
						if(result == 1005){	
							Toast.makeText(getApplicationContext(), getString(R.string.space_not_enough_common), Toast.LENGTH_LONG).show();
							return super.onStartCommand(intent, flags, startId);
						}else if(result == 0){
							mDataEngineContext.postClickDownload(bookShelfMagazine.getItemId(), bookShelfMagazine.getMagazineId(), 1);
							Log.d("MMMagazine","DownloadService click---->"+" startDownload:MagazineId:" + bookShelfMagazine.MagazineId + ",item:"+bookShelfMagazine.ItemId+",type:"+bookShelfMagazine.IsHasTrial);
						mmmLog.getlog("startDownload", bookShelfMagazine.MagazineId + "", bookShelfMagazine.ItemId + "", bookShelfMagazine.IsHasTrial + "");
						}
					}
				// Sent once after the loop and without an item_id, unlike the single-magazine
				// path.
				Intent broadcast = new Intent("com.nortetec.action.ACTION_ADD_DOWNLOAD_TASK_COMPLETE");
				sendBroadcast(broadcast);
		}else if(bfm != null){
			String mixUrl = CommonUtils.getValidItemUrl(this, bfm.getOnlineMixPath());
			String trialMixUrl = CommonUtils.getValidItemUrl(this, bfm.getTrialMixPath());
				// postType stays 0 when the URL matches neither the full nor the trial mix URL.
				int postType = 0;//0:试读 ;1:正式
				if(url != null && url.equals(mixUrl)){
					postType = 1;
					mBinder.deleteDownloadTask(trialMixUrl, true, bfm); // 删除试读
				}else if(url != null && url.equals(trialMixUrl)){
					// A trial request is dropped without any broadcast once the full download has
					// begun.
					if(bfm.getCurrentState() > 1){ // 正式下载已开始，不再下载试读
						return super.onStartCommand(intent, flags, startId);
					}
				}
				// A null url reaches putDownloadTask, which returns 1002 for it.
				int result = mBinder.putDownloadTask(url, bfm);
				if(result == 1005){
					Toast.makeText(getApplicationContext(), getString(R.string.space_not_enough_common), Toast.LENGTH_LONG).show();
				}
					// Every nonzero result lands here, including 1005 after its toast. Trial state
					// becomes 103 when the full state is at most 1; otherwise the full state
					// becomes 4. The record is then persisted and the failure is broadcast with
					// the item id.
					if(result != 0){ // 添加任务失败
						if(bfm != null){
							if(bfm.getCurrentState() <= 1){
								bfm.setCurrentTrialState(103);
							}else{
								bfm.setCurrentState(4);
							}
							
							mDataEngineContext.updateOrInsertDownloadInfo(bfm);
							Intent broadcast = new Intent("com.nortetec.action.ACTION_ADD_DOWNLOAD_TASK_FAILED");
							broadcast.putExtra("item_id", bfm.getItemId());
							sendBroadcast(broadcast);
						}
						
						return super.onStartCommand(intent, flags, startId);
					}else{
						mDataEngineContext.postClickDownload(bfm.getItemId(), bfm.getMagazineId(), postType);
						Log.d("MMMagazine","DownloadService click---->"+" bfm startDownload:MagazineId:" + bfm.MagazineId + ",item:"+bfm.ItemId+",type:"+bfm.IsHasTrial);
						mmmLog.getlog("startDownload", bfm.MagazineId + "", bfm.ItemId + "", bfm.IsHasTrial + "");
						Intent broadcast = new Intent("com.nortetec.action.ACTION_ADD_DOWNLOAD_TASK_COMPLETE");
						broadcast.putExtra("item_id", bfm.getItemId());
						sendBroadcast(broadcast);
					}
			}
		}
	
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onMessage(Message msg) {
		// Replies whose id differs from the stored one are ignored, so an unrelated reply never
		// starts a second upload. On a match the id is cleared, and the first stored record is
		// posted. When the list is empty the id stays -1, and the receiver may start the next
		// upload.
		switch (msg.what) {
		case 116:{
				int id = msg.getData().getInt("id");
				if(id == postDownLoadToServerId){
					postDownLoadToServerId = -1;
					List<MagazineDownloadCompletedInfo> list = mDataEngineContext.getDownloadCompletedInfoList();
					if(list != null && list.size() > 0){
						MagazineDownloadCompletedInfo info = list.get(0);
						if(info != null){
							postDownLoadToServerId = mDataEngineContext.postDownLoadToServer(info);
						}
					}
				}
			}
			break;

		case 127:{
				int id = msg.getData().getInt("id");
				if(id == postFinishBuyToServerId){
					postFinishBuyToServerId = -1;
					List<MagazineDownloadCompletedInfo> list = mDataEngineContext.getFinishBuyManagzineInfoList();
					if(list != null && list.size() > 0){
						MagazineDownloadCompletedInfo info = list.get(0);
						if(info != null){
							postFinishBuyToServerId = mDataEngineContext.postFinishBuyManagzineToServer(info);
						}
					}
				}
			}
			break;
		}
		
	}
	
	/**
	 * Index 0 of mTaskSequenceList counts as the running task. The maps are ConcurrentHashMaps,
	 * but the sequence list is a plain ArrayList.
	 */
	public class SimpleBinder extends Binder{
		private Map<String, Future<?>> mFutures = new ConcurrentHashMap<String, Future<?>>();
		private Map<String, DownloadTask> mTasks = new ConcurrentHashMap<String, DownloadTask>(); 
		private List<String> mTaskSequenceList = new ArrayList<String>();
		private Map<String, BookShelfMagazine> mBSMs = new ConcurrentHashMap<String, BookShelfMagazine>();	
		public DownloadService getService(){
			return DownloadService.this;
		}
		
		public int getTasksCount(){
			return mTasks.size();
		}

		
		/**
		 * The task is paused and then dropped from all four structures. Its future is cancelled
		 * without interrupt. The paused broadcast is sent even for an unknown URL.
		 */
		public void pauseDownload(String url){
			if(url != null){
				if(mTasks.containsKey(url)){
					DownloadTask task = mTasks.get(url);
					if(task != null){
						task.pause();
					}
				}
				
				removeTaskInQueue(url);
				Intent broadcast = new Intent("com.nortetec.action.ACTION_DOWNLOAD_TASK_PAUSED");
				sendBroadcast(broadcast);
			}
		}
		
		public void adjustTasksQueue(String currentAdjustUrl,BookShelfMagazine bfm){
			if(mTasks != null && mTasks.isEmpty()){
				//暂时不适合调整
			}
			// With no futures there is nothing to reorder, so the task is marked state 12,
			// persisted, and appended in the normal way.
			if(mFutures == null || mFutures.isEmpty()){
				//这种情况是没有等到就直接按顺序执行
				bfm.setCurrentState(12);
				mDataEngineContext.updateOrInsertDownloadInfo(bfm);
				addTaskInQueue(currentAdjustUrl, bfm);
				return;
			}
			adjustTasksQueueBySequence(currentAdjustUrl, bfm);
		}
		
		/**
		 * The order matters: validate, cancel and clear all tasks, move the URL to the front, then
		 * resubmit in list order. Example: with sequence [A,B,C] and C adjusted, A is told to wait
		 * and B is cancelled. The list becomes [C,A,B], and the tasks are resubmitted as C, A, B,
		 * so C runs next.
		 */
		public void adjustTasksQueueBySequence(String currentAdjustUrl,BookShelfMagazine bfm){
			if(validationAdjustQueue(currentAdjustUrl))
				return;
			removeAllTaskFuture(currentAdjustUrl);
			reorderingTaskQueue(currentAdjustUrl, bfm);
			insertAllTaskInExecutorByQueue(currentAdjustUrl, bfm);
		}
		
		/**
		 * Stops on an empty URL, or on the URL at index 0, because moving the running task to the
		 * front would change nothing.
		 */
		private boolean validationAdjustQueue(String currentAdjustUrl){
			boolean isStop = false;
			if(TextUtils.isEmpty(currentAdjustUrl)){
				isStop = true;
			}else if(isCurrentTask(currentAdjustUrl)){ //第一步验证不是调整正在下载的任务
				isStop = true;
			}
			return  isStop;
		}
		
		private void insertAllTaskInExecutorByQueue(String currentAdjustUrl,BookShelfMagazine bfm){
			Iterator<String> it = mTaskSequenceList.iterator();
			while(it.hasNext()){
				String taskUrl = it.next();
				BookShelfMagazine bsm = mBSMs.get(taskUrl);
				insertMagazineInExecutor(taskUrl, bsm);
			}
			// Observers are rebound after the whole queue is rebuilt, because every task object is
			// new.
			updateObservers();
		}
		
		private void insertMagazineInExecutor(String currentAdjustUrl,BookShelfMagazine bfm){
			// Full state in 2..8 resets to 2. Otherwise trial state above 100 resets to 101, and
			// anything else becomes 12. Example: state 3 gives 2; state 1 with trial 102 gives
			// trial 101; state 0 with trial 0 gives 12. The record is persisted before it is
			// requeued.
			if(bfm.getCurrentState() > 1 && bfm.getCurrentState() < 9){
				bfm.setCurrentState(2);
			}else if(bfm.getCurrentTrialState() > 100){
				bfm.setCurrentTrialState(101);
			}else{
				bfm.setCurrentState(12);
			}
			mDataEngineContext.updateOrInsertDownloadInfo(bfm);
			addTaskInQueue(currentAdjustUrl, bfm);
		}
		
		private void reorderingTaskQueue(String currentAdjustUrl,BookShelfMagazine bfm){
			// remove(Object) drops the first occurrence, so the URL appears once, at the front.
			if(mTaskSequenceList.contains(currentAdjustUrl)){
				mTaskSequenceList.remove(currentAdjustUrl);
			}
			mTaskSequenceList.add(0,currentAdjustUrl);
			// An existing record is kept; the bfm argument is stored only for a URL new to the
			// map.
			if(mBSMs.get(currentAdjustUrl) == null){
				mBSMs.put(currentAdjustUrl, bfm);
			}
		}
		
		private void removeAllTaskFuture(String currentAdjustUrl){
			DownloadManager DLManager = DownloadManager.getInstance();
			// Called before any future is touched.
			DLManager.cancleCurBookResDownload(true, true);
			
			// Removing while iterating a ConcurrentHashMap key set is allowed, because its
			// iterator does not throw on concurrent changes.
			Iterator<String> it = mTasks.keySet().iterator(); //第二步，先抛弃不是在下载的Future
			while(it.hasNext()) {
				String url = it.next();
				//如果不是当前的，需要断开后重新排序insert
				if(!isCurrentTask(url)){ 
					removeFuture(url);
					mTasks.remove(url);
				}
			}
			
			// After this pass mTasks is empty. The running URL's old future stays in mFutures
			// until addTaskInQueue overwrites it.
			it = mTasks.keySet().iterator(); //让正在下载的任务进入等待
			while(it.hasNext()) {
				String url = it.next();
				if(isCurrentTask(url)){
					DownloadTask task = mTasks.get(url);
					task.waitTask();
					mTasks.remove(url);
					continue;
				}
			}
		}
		
		/**
		 * cancel(false) stops only tasks that have not started; a running task keeps running.
		 */
		private void removeFuture(String taskUrl){
			if(mFutures.containsKey(taskUrl)){
				Future<?> future = mFutures.remove(taskUrl);
				if(future != null)
					future.cancel(false); 
			}
		}
		
		/**
		 * Removes bookkeeping only; the task object itself is neither paused nor deleted here.
		 */
		public void removeTaskInQueue(String url){
			if(url != null){
				if(mTaskSequenceList.contains(url)){
					mTaskSequenceList.remove(url);
				}
				
				if(mTasks.containsKey(url)){
					mTasks.remove(url);
				}
				
				if(mBSMs.containsKey(url)){
					mBSMs.remove(url);
				}

				removeFuture(url);
			}
		}
		
		/**
		 * 用于判断当前调整是否为正在下载的任务
		 * @param currentAdjustUrl
		 */
		private boolean isCurrentTask(String currentAdjustUrl){
			// An empty list means no task is treated as running, so the result is false.
			boolean isC = false;
			if(mTaskSequenceList != null && mTaskSequenceList.size() > 0){
				String downloadingUrl = mTaskSequenceList.get(0);
				isC = currentAdjustUrl.equals(downloadingUrl);
			}
			return isC;
		}
		
		/**
		 * A URL that already has a task is ignored entirely. The task is built before the network
		 * check, so observers are attached and pause() can still mark it. In the paused branches
		 * it is kept in no collection. The listener lets a task remove itself through removeTask.
		 */
		public void addTaskInQueue(String url,BookShelfMagazine bfm){
			if(!TextUtils.isEmpty(url)){
				if(!mTasks.containsKey(url)){
					DownloadTask task = new DownloadTask(getService(), url, bfm, mDataEngineContext,
							new DownloadTask.OnRemoveTaskListener() {
								@Override
								public void onRemoveTask(String url) {
									removeTask(url);
								}
							});
					// 添加观察者到组件中
					updateObservers(task);
					// 如果有Wifi,新建下载任务，
					if (Util.hasWifiNetwork()) {
						if (!mTasks.containsKey(url)) {
							mTasks.put(url, task);
							// The returned future is stored so that pause, delete and reordering
							// can cancel it.
							Future<?> futrue = executorService.submit(task);
							mFutures.put(url, futrue);
						}

						if (!mTaskSequenceList.contains(url)) {
							mTaskSequenceList.add(url);
						}
						
						if(!mBSMs.containsKey(url)){
							mBSMs.put(url, bfm);
						}
					} else if (Util.hasGPRSNetwork()) {  // 如果有GPRS网络
						// In the mode reported by getNetworkMode, cellular data is not used and
						// the task is paused instead.
						if (Configs.getNetworkMode(getService())) { // 判断是否是仅Wifi模式
							task.pause();
							// 仅Wifi模式下，GPRS网络 暂停任务
							Toast.makeText(getService(), getString(R.string.message_turn_off_wifi_only_switch),Toast.LENGTH_SHORT).show();
						} else {
							if (!mTasks.containsKey(url)) {
								mTasks.put(url, task);
								Future<?> futrue = executorService.submit(task);
								mFutures.put(url, futrue);
							}

							if (!mTaskSequenceList.contains(url)) {
								mTaskSequenceList.add(url);
							}
							
							if(!mBSMs.containsKey(url)){
								mBSMs.put(url, bfm);
							}
						}
					} else { // 无网络
						task.pause();
						Toast.makeText(getService(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		/* 将下载任务放入到【待下载】队列中，等待下载 */
		public int putDownloadTask(String url,BookShelfMagazine bfm) {
			if (bfm == null || TextUtils.isEmpty(url)) {
				return 1002;// 下载参数错误，进入下载失败流程；
			}
			
			String mixUrl = CommonUtils.getValidItemUrl(getService(), bfm.getOnlineMixPath());
			String trialMixUrl = CommonUtils.getValidItemUrl(getService(), bfm.getTrialMixPath());
			// Fails only when both URLs resolve empty; a url matching neither of them is still
			// accepted.
			if((mixUrl == null || mixUrl.length() <= 0) && (trialMixUrl == null || trialMixUrl.length() <= 0)){
				return 1003;// 下载地址错误
			}
				// For state 2 or trial state 101, the path is recomputed from the mix length
				// before the space check.
				if(bfm != null && (bfm.getCurrentState() == 2 || bfm.getCurrentTrialState() == 101)){
					bfm.setPath(CommonUtils.getDownloadPath(MixPlayerApplication.getInstance(),bfm.getMixLength()));
				}
					initMagazineinfoByStateOrEnvironment(bfm); // 根据环境刷新文件名等信息
				// 检测储存空间是否足够
				if (url.equals(mixUrl) 
						? bfm.getMixLength() < FileUtils.getFreeSpace(bfm.getPath())
						: (!url.equals(trialMixUrl) 
						|| bfm.getTrialMixLength() < FileUtils.getFreeSpace(bfm.getPath()))) { 
						// Reached when url is the full mix and its length is below the free space
						// at the path, or when url is the trial and its trial length fits. It is
						// also reached when url matches neither, with no space check made. The
						// comparison is strict, so a length equal to the free space fails.
						// Example: a 500 MB mix with 400 MB free returns 1005.
						addTaskInQueue(url, bfm);
					return 0;// 空间足够，下载任务进入【待下载】队列等待下载
				}else{
					return 1005;// 空间不够
				}

		}
		
		/**
		 * 初始化下载状态
		 * 解决文件路径发生变化时的问题
		 * @param bsm
		 */
		private void initMagazineinfoByStateOrEnvironment(BookShelfMagazine bsm){
			// Acts only when no external SD card path is found. A full-download file name
			// containing extSdCard, with state above 1, resets progress and file names to state 2.
			// Otherwise a matching trial file name with trial state above 100 resets the trial to
			// 101. At most one branch runs, and the full download is checked first.
			if(bsm != null){
				Context context = MixPlayerApplication.getInstance();
				String extSDCard = FileUtils.getExtSDCardPath(context);
				if(TextUtils.isEmpty(extSDCard)){ // 没有TF卡
					if((!TextUtils.isEmpty(bsm.getFileName()) && bsm.getFileName().contains("extSdCard")) && bsm.getCurrentState() > 1){
						bsm.setCurrentSize(0L);
						bsm.setDownloadProgress(0);
						bsm.setPath(CommonUtils.getDownloadPath(MixPlayerApplication.getInstance(),bsm.getMixLength()));
						bsm.setFileName(CommonUtils.getDownloadFileName(context, bsm.getOnlineMixLength(), bsm.getMagazineId(), bsm.getItemId(), bsm.getOnlineMixPath(),false));
						bsm.setTrialFileName(CommonUtils.getDownloadFileName(context, bsm.getTrialMixLength(), bsm.getMagazineId(), bsm.getItemId(), bsm.getTrialMixPath(),false));
						bsm.setCurrentState(2);
						mDataEngineContext.updateOrInsertDownloadInfo(bsm);
					}else if((!TextUtils.isEmpty(bsm.getTrialFileName()) && bsm.getTrialFileName().contains("extSdCard")) && bsm.getCurrentTrialState() > 100){
						bsm.setTrialCurrentSize(0L);
						bsm.setTrialDownloadProgress(0);
						bsm.setPath(CommonUtils.getDownloadPath(MixPlayerApplication.getInstance(),bsm.getMixLength()));
						bsm.setFileName(CommonUtils.getDownloadFileName(context, bsm.getOnlineMixLength(), bsm.getMagazineId(), bsm.getItemId(), bsm.getOnlineMixPath(),true));
						bsm.setTrialFileName(CommonUtils.getDownloadFileName(context, bsm.getTrialMixLength(), bsm.getMagazineId(), bsm.getItemId(), bsm.getTrialMixPath(),true));
						bsm.setCurrentTrialState(101);
						mDataEngineContext.updateOrInsertDownloadInfo(bsm);
					}
				}
			}
		}

		/**
		 * pauseDownload removes entries during this loop, which the ConcurrentHashMap iterator
		 * tolerates. One paused broadcast is sent per task.
		 */
		public void pauseAllDownload() {
			Iterator<String> it = mTasks.keySet().iterator();
			while (it.hasNext()) {
				String url = it.next();
				pauseDownload(url);
			}
		}
		/**
		 * 删除下载任务
		 * @param url 商品URL
		 */
		private void deleteDownloadTask(String url,boolean startFormal,BookShelfMagazine magazine){
			// Unlike pauseDownload, the task's own delete is called and the future is cancelled
			// with interrupt. The canceled broadcast is sent even when the URL was unknown.
			if(url != null){
				if(mTasks.containsKey(url)){
					DownloadTask task = mTasks.remove(url);
					if(task != null && task.getDownloadMagazineInfo() != null){
					}
					if(task != null){
						task.delete(startFormal, magazine);		
					}
				}
				
				if(mTaskSequenceList.contains(url)){
					mTaskSequenceList.remove(url);
				}
				
				if(mBSMs.containsKey(url)){
					mBSMs.remove(url);
				}
				
				if(mFutures.containsKey(url)){
					Future<?> future = mFutures.remove(url);
					if(future != null){
						future.cancel(true); // 强制中断
					}
				}
				
				Intent broadcast=new Intent("com.nortetec.action.ACTION_DOWNLOAD_TASK_CANCELED");
		        sendBroadcast(broadcast);
			}
		}

		/**
		 * Public form that passes startFormal false and no magazine.
		 */
		public void deleteDownloadTask(String url){
				deleteDownloadTask(url,false,null);
		}
		
		/**
		 * Only tasks reporting isSimple are deleted; the others remain queued.
		 */
		public void deleteAllSimpleDownloadTask(){
			Iterator<String> it = mTasks.keySet().iterator();
			while(it.hasNext()) {
				String url = it.next();
				DownloadTask task = mTasks.get(url);
				if(task != null && task.isSimple()){
					deleteDownloadTask(url, false, null);
				}
			}
		}
		
		public void deleteAllDownloadTask(){
			Iterator<String> it = mTasks.keySet().iterator();
			while(it.hasNext()) {
				String url = it.next();
				deleteDownloadTask(url);
			}
		}
		
		/**
		 * Returns true at the first task that reports isDownloading, and false for an empty map.
		 */
		public boolean isTaskRun(){
			if(mTasks != null){
				Iterator<String> it = mTasks.keySet().iterator();
				while(it.hasNext()){
					String url = it.next();
					DownloadTask task = mTasks.get(url);
					boolean isRunning = task.isDownloading();
					if(isRunning){
						return true;
					}
				}
			}
			return false;
		}
		
		//重新绑定所有任务的观察者
		public void updateObservers(){
			if(mTasks != null){
				Iterator<String> it = mTasks.keySet().iterator();
				while(it.hasNext()){
					String downloadTaskUrl = it.next();
					DownloadTask task = mTasks.get(downloadTaskUrl);
					updateObservers(task);
				}
			}
		}
		
		/**
		 * All observers are cleared, then each listed StoreDetailsActivity and BookshelfFragment
		 * is cast to DownloadObserver and added. This way tasks notify only the screens currently
		 * in the application's lists.
		 */
		public void updateObservers(DownloadTask task){
			if(task != null){
				task.removeObservers();
				for(int i = 0; i < MixPlayerApplication.getInstance().listActivities.size(); i++){
					if(MixPlayerApplication.getInstance().listActivities.get(i) instanceof StoreDetailsActivity){
						task.addObserver((DownloadObserver)MixPlayerApplication.getInstance().listActivities.get(i));
					}
				}
				for(int i = 0; i < MixPlayerApplication.getInstance().listFragments.size(); i++){
					if(MixPlayerApplication.getInstance().listFragments.get(i) instanceof BookshelfFragment){
						task.addObserver((DownloadObserver)MixPlayerApplication.getInstance().listFragments.get(i));
					}
				}
			}
		}
		
		/**
		 * Checks only mTasks, so a URL still in the sequence list but absent from the map reports
		 * false.
		 */
		public boolean containsTask(String url){
			if(url != null && !url.isEmpty()){
				return mTasks.containsKey(url);
			}
			return false;
		}
		
		/**
		 * Called through the OnRemoveTaskListener given to each task in addTaskInQueue.
		 */
		public void removeTask(String url){
			if(url != null){
				removeTaskInQueue(url);
			}
		}
	}
	
	/**
	 * Case 1 does nothing, so tasks paused earlier are not restarted by this receiver. Case 2
	 * pauses only in wifi-only mode, and case 0 always pauses, each only when some task is
	 * downloading.
	 */
	private class NetStateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			 int netState = (Integer)bundle.get("network_state");
				switch(netState){
	            case 1: // Wifi
	            	break;
	            	
	            case 2: // Gprs
	            	if(mBinder.isTaskRun() && Configs.getNetworkMode(context)){ // 仅Wifi模式下暂停
	            		mBinder.pauseAllDownload();
	            		Toast.makeText(context, getString(R.string.message_turn_off_wifi_only_switch), Toast.LENGTH_SHORT).show();
	            	}
	            	break;
	            	
	            case 0: // No internet
	            	if(mBinder.isTaskRun()){
	            		mBinder.pauseAllDownload();
	            	}
	            	break;

	            }
		}
		
	}
	
	/**
	 * 将上报放到后台
	 *
	 */
	public class PostServerReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A magazine in state 5 or trial state 104 becomes a type 0 record that is stored and
			// posted only when no upload is in flight. Otherwise a ready-made completed record is
			// posted directly, without storing, when idle. Example: two completions arrive
			// together; the first is posted, the second is stored, and onMessage posts it after
			// the first reply.
			if("com.nortetec.action.ACTION_MAGAZINE_DOWNLOAD_COMPLETE".equals(intent.getAction())){
				BookShelfMagazine magazine = null;
				Bundle data = intent.getExtras();
				if(data != null){
					// Sets the class loader before reading the Serializable, so the Bundle can
					// resolve the magazine class when unparcelling.
					data.setClassLoader(BookShelfMagazine.class.getClassLoader());
					Serializable serializable = data.getSerializable("post_server_bookshelfmagazine");
					if(serializable != null){
	    				  magazine = (BookShelfMagazine)serializable;
	    				  }
				}
				
				 MagazineDownloadCompletedInfo completedInfo = (MagazineDownloadCompletedInfo)intent.getSerializableExtra("post_server_download_completed");
					if(magazine != null && (magazine.getCurrentState() == 5 || magazine.getCurrentTrialState() == 104)){
	    				  MagazineDownloadCompletedInfo info = CommonUtils.getDownloadCompletedInfo(magazine,context);
	    				  info.setType(0);
	    				  mDataEngineContext.insertDownloadCompletedInfo(info);
	    				  if(postDownLoadToServerId == -1){
	    					  postDownLoadToServerId = mDataEngineContext.postDownLoadToServer(info);
	    				  }
						}else if(completedInfo != null && postDownLoadToServerId == -1){
	    						  postDownLoadToServerId = mDataEngineContext.postDownLoadToServer(completedInfo);
	    				  }
				  }else if("com.nortetec.action.ACTION_FINISH_BUY_MANAGZINE".equals(intent.getAction())){
					  	SingleMagazineInfo smi = (SingleMagazineInfo)intent.getSerializableExtra("post_server_singlemagazineinfo");
					  	String orderIdStr = (String) intent.getSerializableExtra("post_server_singlemagazineinfo_orderId");
					  	// Integer.valueOf throws NumberFormatException for a null or non-numeric
					  	// order id, which ends this delivery before anything is stored.
					  	int orderId = Integer.valueOf(orderIdStr);
					  	MagazineDownloadCompletedInfo completedInfo = (MagazineDownloadCompletedInfo)intent.getSerializableExtra("post_server_finish_buy_completed");
					  	  // Same single-upload rule as completions: a type 1 record is stored, and
					  	  // it is posted only while postFinishBuyToServerId is -1.
					  	  if(smi != null){
							  MagazineDownloadCompletedInfo info = CommonUtils.getFinishBuyCompletedInfo(smi,orderId,context);
							  info.setType(1);
							  mDataEngineContext.insertFinishBuyManagzineInfo(info);
							  if(postFinishBuyToServerId == -1){
								  postFinishBuyToServerId = mDataEngineContext.postFinishBuyManagzineToServer(info);
							  }
						   }else if(completedInfo != null && postFinishBuyToServerId == -1){
							  postFinishBuyToServerId = mDataEngineContext.postFinishBuyManagzineToServer(completedInfo);
							  
						   }
				  }
			  }
		}
	
}
