/*
 * Wraps an AAC decoder, a data source and an audio output behind a main-thread player API with an
 * IDLE/INITIALIZED/STARTED/PAUSED/STOPED/COMPLETE/ERROR play state and a separate
 * IDLE/PREPARING/PREPARED prepare state. setDataSource picks a file or network source, prepare()
 * starts an AacPrepareThread, and start() either prepares first or creates an AacPlayThread to
 * decode and play. Worker-thread callbacks are turned into runnables posted to the main-thread
 * Handler and tracked in two lists, so stop, pause or a new source can withdraw any still pending.
 * A self-reposting one-second task reports progress and download figures, while mLock guards the
 * fields that worker threads write.
 */
package com.torbedor.aac.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.aac.datasource.AacDrmDataSource;
import com.torbedor.aac.datasource.AacFileDataSource;
import com.torbedor.aac.datasource.AacNetDataSource;
import com.torbedor.aac.datasource.IAacDecodeDataSource;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/* 封装AAC音频播放相关对象 */
public class AacPlayer implements AacPlayThread.IPlayListener, AacPrepareThread.IPrepareListener {
	public static final int PLAY_STATE_IDLE = 0;//空闲,未初化
	public static final int PLAY_STATE_INITIALIZED = 1;//准备状态或停止状态
	public static final int PLAY_STATE_PAUSED = 3;//暂停状态
	public static final int PLAY_STATE_STARTED = 2;//播放状态
	public static final int PLAY_STATE_STOPED = 4;//停止状态
	public static final int PLAY_STATE_COMPLETE = 5;//播放完成状态
	public static final int PLAY_STATE_ERROR= 6;//错误状态
	public static final int PLAY_STATE_PAUSED_2 = 7;//延时暂停状态
	
	public static final int PREPARE_STATE_IDLE = 0;//准备空闲状态，未准备，未初始化
	public static final int PREPARE_STATE_PREPARING = 1;//正在准备
	public static final int PREPARE_STATE_PREPARED = 2;//准备完成
	public static final int PLAY_IDLE = 0;//普通播放模式
	public static final int PLAY_TRY_READ = 1;//试听模式(接近结尾时提前通知播放完成)
	public static final int PLAY_GUIDE = 2;//导读模式(不通知准备完成)
	public static final int DATASOURCE_TYPE_FILE = 0;//文件数据源
	public static final int DATASOURCE_TYPE_NET = 1;//网络数据源
	/**
	 * Read by onPlayFrame to end playback early in PLAY_TRY_READ mode and by
	 * PrepareCompleteRunnable to suppress onPrepared in PLAY_GUIDE mode.
	 */
	private int mPlayMode = PLAY_IDLE;
	/**
	 * Also serves as a threshold: a fade is skipped when less than this many milliseconds remain,
	 * and in PLAY_TRY_READ mode completion fires once this close to the end.
	 */
	private int mPauseDelay = 500;//停播时音量逐渐变低的时长(默认500ms)
	private Handler mHandler;//发送延迟任务到主线程消息队列
	private AacDecoder mDecoder;//AacDecoder解码器对象
	private AudioTrack mAudioTrack;//AudioTrack对象
	private AacPrepareThread mPrepareThread;//准备线程
	private AacPlayThread mPlayThread;
	private IAacDecodeDataSource mDataSource;//AAC解码数据源
	private OnCompletionListener mOnCompletionListener;//播放完成事件
	private OnErrorListener mOnErrorListener;//播放错误事件
	private OnPreparedListener mOnPreparedListener;//准备完成事件
	private OnProgressListener mOnProgressListener;//播放进度事件
	private NetworkListener mNetWorkListener;//网络状态事件
	private int mPrepareState;//当前准备状态,对应PREPARE_STATE_XXX
	private byte[] mToken;//播放所需token
	private String mURL;//播放文件路径或网络地址
	private int mPlayState;//当前播放状态对应PLAY_STATE_XXX
	private boolean mLooping;//是否循环播放
	private int mDuration;//音频总时长
	private int mPlayPosition;//当前播放进度
	private float mPercentPosition;//当前播放百分比
	private int mContentLength;//内容总长度
	private int mBufferedLength;//已缓冲长度
	private int mBufferedSpeed;//下载速度
	private int mDataSourceType;//播放数据源类型
	/**
	 * Set by onPlayFrame on the play thread; cleared once the one-second task, pause(), a seek or
	 * stop() has consumed or discarded the position.
	 */
	private boolean mPlayPositionNeedNofiy;
	/**
	 * Set by the network source callback and cleared by the one-second task after it reports the
	 * buffered length.
	 */
	private boolean mBufferedLengthNeedNotify;
	/**
	 * Set when the network source signals it is waiting for data; cleared by
	 * notifyPlayerStopWaitDownloadData, so each start-waiting notification is paired with one
	 * stop-waiting notification.
	 */
	private boolean mWaitDownload;//等待下载数据
	private CountDownTimer mVolumnTimer;//音量渐减计时器
	/**
	 * Each list holds runnables already posted to mHandler but not yet run; additions and posts
	 * happen under the list's lock, so a clear under the same lock removes every pending one.
	 */
	private final ArrayList<Runnable> mPrepareRunnableList = new ArrayList<>();
	private final ArrayList<Runnable> mPlayRunnableList = new ArrayList<>();
	private NotifyRunnable mTimerTask;
	private int mBufferedDuration;
	/**
	 * Guards fields written by worker threads (position, percentage, buffered length, content
	 * length, speed) against main-thread reads.
	 */
	private final Object mLock;
	
	/**
	 * The Handler is built here on the main thread, so every runnable posted later by the
	 * worker-thread callbacks runs on the main looper.
	 */
	public AacPlayer(){
		checkMainThread();
		mAudioTrack = new AudioTrack();
		mPlayState = PLAY_STATE_IDLE;
		mPrepareState = PREPARE_STATE_IDLE;
		mHandler = new Handler();
		mLock = new Object();
	}
	
	/** 设置父窗口Context */
	public void setContext(Context context) {
		mAudioTrack.setContext(context);
	}
	
	/** 设置播放模式 */
	public void setPlayMode(int mode) {
		mPlayMode = mode;
	}
	
	public int getPlayMode() {
		return mPlayMode;
	}
	
	public void setPauseDelay(int delay) {
		mPauseDelay = delay;
	}
	
	/** 延时暂停,暂停前逐渐减小声音 */
	public void pauseDelay() {
		// If a fade starts, the state is still STARTED afterwards and becomes PAUSED_2; if pause()
		// ran immediately, the state is already PAUSED and stays so.
		stopOrPause(true);
		if (mPlayState == PLAY_STATE_STARTED) {
			mPlayState = PLAY_STATE_PAUSED_2;
		}
	}
	
	/** 延时停止,停止前逐渐减小声音 */
	public void stopDelay() {
		stopOrPause(false);
	}
	
	/** 暂停或停止前逐渐减小声音 */
	private void stopOrPause(final boolean isPause) {
		// Any fade already running is finished first, which completes its own pause or stop before
		// the new one is set up.
		cancelVolumnTimer();
		final int LEAVE_120_SECOND_VOLUMN_CHANGE = mPauseDelay;
		// Fades only when the delay is non-zero and enough audio remains: with a 500 ms delay,
		// 180000 ms duration and position 179700, only 300 ms remain, so the player pauses or
		// stops at once.
		if (LEAVE_120_SECOND_VOLUMN_CHANGE != 0 && mDuration - mPlayPosition >= LEAVE_120_SECOND_VOLUMN_CHANGE) {
			if (mAudioTrack != null && mPlayState == PLAY_STATE_STARTED) {
				final int INTERVAL = 50;
				// Ticks every 50 ms for mPauseDelay ms, lowering the volume, then calls pause() or
				// stop() from onFinish.
				mVolumnTimer = new VolumnTimer(LEAVE_120_SECOND_VOLUMN_CHANGE, INTERVAL, this, isPause);
				mVolumnTimer.start();
			}else {
				if (isPause) {
					pause();
				}else {
					stop();
				}
			}
		}else {
			if (isPause) {
				pause();
			}else {
				stop();
			}
		}
	}
	
	/** 设置播放地址，可以是文件路径，也可以是 http:// https://等网络路径 */
	public void setDataSource(String path) {
		setDataSource(path, null);
	}
	
	/** 设置播放地址，可以是文件路径，也可以是 http:// https://等网络路径 */
	public void setDataSource(String path, byte[] token) {
		checkMainThread();
		// Calls with an empty path, or made while playing, paused, completed or in error, are
		// ignored without any error.
		if (!TextUtils.isEmpty(path) 
				&& (mPlayState == PLAY_STATE_IDLE || mPlayState == PLAY_STATE_INITIALIZED || mPlayState == PLAY_STATE_STOPED)) {
			// Work from any earlier source is dropped: a running prepare is cancelled, or a
			// prepared decoder and source are released.
			if (mPrepareState == PREPARE_STATE_PREPARING) {
				cancelPrepare();
			}else if (mPrepareState == PREPARE_STATE_PREPARED) {
				releasePrepared();
			}
			Uri uri = Uri.parse(path);
			String scheme = uri.getScheme();
			// A plain path has no scheme and is used as is; a file URI contributes only its path
			// part, while any other scheme, such as http, keeps the full string for the network
			// source.
			if (scheme == null || "file".equals(scheme)) {
				mDataSourceType = DATASOURCE_TYPE_FILE;
				mURL = uri.getPath();
			}else {
				mDataSourceType = DATASOURCE_TYPE_NET;
				mURL = path;
			}
			mToken = token;
			// Only the source is recorded here; nothing is opened until prepare().
			mPlayState = PLAY_STATE_INITIALIZED;
		}
	}
	
	/** 获取文件数据源类型 */
	public int getDataSourceType() {
		return mDataSourceType;
	}
	
	/** 设置准备好播放监听器 */
	public void setOnPreparedListener(OnPreparedListener l) {
		checkMainThread();
		mOnPreparedListener = l;
	}
	
	/** 设置播放进度改变事件监听器 */
	public void setOnProgressListener(OnProgressListener l) {
		checkMainThread();
		mOnProgressListener = l;
	}
	
	/** 设置播放完成事件监听器 */
	public void setOnCompletionListener(OnCompletionListener l) {
		checkMainThread();
		mOnCompletionListener = l;
	}
	
	/** 设置播放错误事件监听器 */
	public void setOnErrorListener(OnErrorListener l) {
		checkMainThread();
		mOnErrorListener = l;
	}
	
	/** 设置网络状态事件监听器 */
	public void setNetWorkListener(NetworkListener l) {
		checkMainThread();
		mNetWorkListener = l;
	}
	
	/** 是否循环播放 */
	public boolean isLooping() {
		return mLooping;
	}
	
	/** 设置循环播放 */
	public void setLooping(boolean looping) {
		checkMainThread();
		mLooping = looping;
	}
	
	/** 设置预缓冲时间 */
	public void setBufferDuration(int duration){
		checkMainThread();
		mBufferedDuration = duration;
	}
	
	/** 获取内容长度 */
	public int getContentLength() {
		synchronized (mLock) {
			return mContentLength;
		}
	}

	/** 获取缓冲长度 */
	public int getBufferedLength() {
		synchronized (mLock) {
			return mBufferedLength;
		}
	}
	
	/** 获取下载速度 */
	public int getBufferedSpeed() {
		synchronized (mLock) {
			return mBufferedSpeed;
		}
	}
	
	/** 获取准备状态 */
	public int getPrepareSate() {
		return mPrepareState;
	}
	
	/** 准备播放 */
	public void prepare() {
		checkMainThread();
		// Does nothing unless the prepare state is IDLE, so repeated calls while preparing or
		// prepared have no effect.
		if (mPrepareState == PREPARE_STATE_IDLE) {
			try {
				if (mDataSourceType == DATASOURCE_TYPE_FILE) {
					mDataSource = new AacFileDataSource(mURL);
				}else {
					mDataSource = new AacNetDataSource(mURL);
					// The listener feeds download progress into the buffered fields and drives the
					// wait-for-data notifications.
					initNetDataSourceStateChangeListener((AacNetDataSource)mDataSource);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mPrepareState = PREPARE_STATE_IDLE;
				mPlayState = PLAY_STATE_INITIALIZED;
				if (mOnErrorListener != null) {
					mOnErrorListener.onError(this, new AacError(EnumError.FILE_NOT_FOUND));
				}
				return;
			}
			//有token时使用DRM数据源
			if (mToken != null) {
				mDataSource = new AacDrmDataSource(mDataSource, mToken);
			}
			mDecoder = new AacDecoder();
			mPrepareThread = new AacPrepareThread(mDecoder, mDataSource);
			mPrepareThread.setPrepareLisetener(this);
			mPrepareThread.start();
			mPrepareState = PREPARE_STATE_PREPARING;
			// Starts the one-second notification task, which keeps running until stop() cancels
			// it.
			startTimer();
		}
	}
	
	/** 取消准备 */
	private void cancelPrepare() {
		// Pending prepare-complete or prepare-error runnables are removed as well, so a result
		// from the abandoned thread can never act on a later source.
		mPrepareThread.cancel();
		mPrepareThread = null;
		mDecoder = null;
		mDataSource.release();
		mDataSource = null;
		clearPrepareRunnableList();
		mPrepareState = PREPARE_STATE_IDLE;
	}
	
	private void initNetDataSourceStateChangeListener(AacNetDataSource dataSource) {
		dataSource.setOnStateChangeListener(new StateChangeListener(this));
	}
	
	private void notifyPlayerStopWaitDownloadData() {
		// Only sends a stop-waiting notification after a matching start-waiting one; the post
		// moves the call onto the main thread, since callers include worker threads.
		if (mWaitDownload) {
			mWaitDownload = false;
			if (mNetWorkListener != null) {
				mHandler.post(new NetWorkRunnable(this, false));
			}
		}
	}
	
	/** 获取播放时长 */
	public int getDuration() {
		return mDuration;
	}
	
	/** 获取播放状态 */
	public int getPlayState() {
		return mPlayState;
	}
	
	private void clearPrepareRunnableList() {
		// Synchronizes on the list itself, which is the same lock the callbacks hold while adding
		// and posting, so nothing can be posted between removal and clear.
		synchronized (mPrepareRunnableList) {
			for (Runnable r : mPrepareRunnableList) {
				mHandler.removeCallbacks(r);
			}
			mPrepareRunnableList.clear();
		}
	}
	
	/** Stops the play thread and releases the decoder and the prepared source. */
	private void releasePrepared() {
		// The play thread exists only after play() has run; a source that was prepared but never
		// played has only the decoder and data source to drop.
		if (mPlayThread != null) {
			mPlayThread.stop();
			mPlayThread = null;
			clearPlayRunnableList();
		}
		mDecoder = null;
		mDataSource.release();
		mDataSource = null;
		mPrepareState = PREPARE_STATE_IDLE;
	}

	private void clearPlayRunnableList() {
		synchronized (mPlayRunnableList) {
			for (Runnable r : mPlayRunnableList) {
				mHandler.removeCallbacks(r);
			}
			mPlayRunnableList.clear();
		}
	}

	/** 开始播放 */
	public void start() {
		checkMainThread();
		cancelVolumnTimer();
		// Any running fade is completed first, so a pending fade-out pause sets the state to
		// PAUSED and playback then resumes here.
		if (mPlayState == PLAY_STATE_INITIALIZED || mPlayState == PLAY_STATE_PAUSED 
				|| mPlayState == PLAY_STATE_PAUSED_2 || mPlayState == PLAY_STATE_COMPLETE
				|| mPlayState == PLAY_STATE_ERROR) {
			//播放完成后从头播放
			if (mPlayState == PLAY_STATE_COMPLETE) {
				//重置
				seekTo(0);
				//检测准备是否正确
				if (mPrepareState == PREPARE_STATE_PREPARED) {
				}else {
					// A completed player reaches here after seekTo(0) has reset the state to
					// INITIALIZED, and it must still be prepared so it can replay without
					// preparing again.
					throw new IllegalStateException("error:restart in error prepare state:"+mPrepareState);
				}
			}
			//未准备,则先准备
			if (mPrepareState == PREPARE_STATE_IDLE) {
				// When prepare succeeds the state becomes STARTED and PrepareCompleteRunnable
				// calls play() later; if the file is missing, prepare has already reported the
				// error and the state stays INITIALIZED.
				prepare();
				if (mPrepareState == PREPARE_STATE_PREPARING) {
				}else {
					return;
				}
			}else if (mPrepareState == PREPARE_STATE_PREPARED) {
				play();
			}else {
				// Reached when start() is called while a prepare is still running.
				throw new IllegalStateException("error:invalid prepare state:"+mPrepareState);
			}
			// Set both for immediate playback and for the prepare-then-play path, which
			// PrepareCompleteRunnable checks.
			mPlayState = PLAY_STATE_STARTED;
		}
	}
	
	private void play() {
		cancelVolumnTimer();
		// A new play thread is needed on first play and after completion, error or a pause that
		// dropped a finished thread; it starts at the stored percentage, e.g. 0.25 of 180000 ms
		// gives 45000 ms.
		if (mPlayThread == null) {
			mPlayThread = new AacPlayThread(mDecoder, mDataSource, mAudioTrack);
			mPlayThread.setPlayListener(this);
			mPlayThread.seekTo((int)(mPercentPosition * mDuration));
		}
		if (mAudioTrack != null) {
			//恢复声音
			mAudioTrack.setVolume(1f);
		}
		// Resumes either the new thread or a paused existing one.
		mPlayThread.resume();
	}

	/** 暂停播放 */
	@SuppressLint("DefaultLocale")
	public void pause() {
		cancelVolumnTimer();
		checkMainThread();
		// PAUSED_2 is accepted so that the fade's onFinish can complete a delayed pause.
		if (mPlayState == PLAY_STATE_STARTED || mPlayState == PLAY_STATE_PAUSED_2) {
			// Pausing before prepare has finished discards the prepare, so the next start() begins
			// preparing again.
			if (mPrepareState == PREPARE_STATE_PREPARING) {
				cancelPrepare();
			}else if (mPrepareState == PREPARE_STATE_PREPARED) {
				mPlayThread.pause();
				// A completion or error the play thread already posted is dropped here, together
				// with the finished thread, so the next play() starts a new one.
				synchronized (mPlayRunnableList) {
					if (!mPlayRunnableList.isEmpty()) {
						mPlayThread = null;
					}
					clearPlayRunnableList();
				}
				// 暂停后定时器不再通知进度,主动通知一次
				if (mPlayPositionNeedNofiy) {
					mPlayPositionNeedNofiy = false;
					if (mOnProgressListener != null) {
						mOnProgressListener.onPlayPositionChange(this, mPlayPosition);
					}
				}
			}else {
				throw new IllegalStateException(String.format("error:invalid prepare state:%d", mPrepareState));
			}
			notifyPlayerStopWaitDownloadData();
			mPlayState = PLAY_STATE_PAUSED;
		}
	}
	
	/**停止播放*/
	@SuppressLint("DefaultLocale")
	public void stop() {
		cancelVolumnTimer();
		checkMainThread();
		// A stop while a fade-pause is pending (PAUSED_2) is not accepted here; INITIALIZED, IDLE
		// and STOPED are also ignored.
		if (mPlayState == PLAY_STATE_STARTED || mPlayState == PLAY_STATE_PAUSED || mPlayState == PLAY_STATE_COMPLETE || mPlayState == PLAY_STATE_ERROR) {
			// With nothing prepared, only PAUSED or ERROR may be stopped; STARTED or COMPLETE
			// without a prepare means the states disagree.
			if (mPrepareState == PREPARE_STATE_IDLE) {
				if (mPlayState == PLAY_STATE_STARTED || mPlayState == PLAY_STATE_COMPLETE) {
					throw new IllegalStateException(String.format("error:invalid prepare state:%d,play state:%d", mPrepareState,mPlayState));
				}
			}else if (mPrepareState == PREPARE_STATE_PREPARING) {
				cancelPrepare();
			}else if (mPrepareState == PREPARE_STATE_PREPARED) {
				releasePrepared();
			}
			stopTimer();
			notifyPlayerStopWaitDownloadData();
			// Resetting these makes a later start play from the beginning, and the speed listener
			// is told the speed is now zero.
			mDuration = 0;
			mPlayPosition = 0;
			mPercentPosition = 0;
			mBufferedLength = 0;
			mContentLength = 0;
			mBufferedSpeed = 0;
			if (mNetWorkListener != null) {
				mNetWorkListener.onPlayerDownloadSpeedChange(this, mBufferedSpeed);
			}
			mPlayPositionNeedNofiy = false;
			mBufferedLengthNeedNotify = false;
			mPlayState = PLAY_STATE_STOPED;
		}
	}
	
	/**设置播放进度*/
	public void seekTo(float percent) {
		checkMainThread();
		//已经准备好,并且播放线程存在
		if (mPrepareState == PREPARE_STATE_PREPARED && mPlayThread != null) {
			// Position is the fraction of the duration, e.g. 0.5 of 180000 ms gives 90000 ms; the
			// pending progress report is dropped because it belongs to the old position.
			int position = (int) (mDuration * percent);
			mPlayThread.seekTo(position);
			mPlayPositionNeedNofiy = false;
		}
		// Stored even when nothing is playing yet, so the next play() starts its new thread from
		// this percentage.
		mPercentPosition = percent;
		// Returning a completed player to INITIALIZED lets start() take the normal resume path
		// instead of replaying from zero.
		if (mPlayState == PLAY_STATE_COMPLETE) {
			mPlayState = PLAY_STATE_INITIALIZED;
		}
	}
	
	public void setSpeed(float speed){
		PlaybackParameters params = new PlaybackParameters(speed, 1f);
		mAudioTrack.setPlaybackParameters(params);
	}
	
	/** 按毫秒偏移播放进度 */
	public void seekBy(int millis) {
		checkMainThread();
		// Example: duration 180000, percentage 0.5 and millis 15000 give 105000; a result past
		// either end is clamped to 0 or to the duration.
		int position = (int) (mDuration * mPercentPosition + millis);
		position = Math.min(position, mDuration);
		position = Math.max(position, 0);
		//已经准备好,并且播放线程存在
		if (mPrepareState == PREPARE_STATE_PREPARED && mPlayThread != null) {
			mPlayThread.seekTo(position);
			mPlayPositionNeedNofiy = false;
		}
		// The clamped position is turned back into a percentage so that later play() and seeks
		// agree with it.
		mPercentPosition = position*1.0f / mDuration;
		if (mPlayState == PLAY_STATE_COMPLETE) {
			mPlayState = PLAY_STATE_INITIALIZED;
		}
		// Reported at once on the main thread, unlike playback progress, which waits for the
		// one-second task.
		if (mOnProgressListener != null) {
			mOnProgressListener.onPlayPositionChange(this, position);
		}
	}
	
	/** 获取当前播放百分比 */
	public float getPercentPosition() {
		synchronized (mLock) {
			return mPercentPosition;
		}
	}
	
	/** 获取当前播放进度(毫秒),播放前为0 */
	public int getPlayPosition() {
		synchronized (mLock) {
			return mPlayPosition;
		}
	}
	
	/** 执行AacPlayer 函数前检查当前线程是否是主线程 */
	private void checkMainThread() {
		// Thrown as IllegalMonitorStateException for any call from a thread other than the one
		// running the main looper.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
		}else {
			throw new IllegalMonitorStateException("must invoke AccPlayer methods in main thread");
		}
	}
	
	@Override
	public void onPrepareComplete(AacPrepareThread thread) {
		// Runs on the prepare thread, so the state change is posted to the main thread and tracked
		// so cancelPrepare can withdraw it.
		Runnable r = new PrepareCompleteRunnable(this);
		synchronized (mPrepareRunnableList) {
			mPrepareRunnableList.add(r);
			mHandler.post(r);
		}
		notifyPlayerStopWaitDownloadData();
	}
	
	/** 准备完成主线程执行 */
	public static class PrepareCompleteRunnable implements Runnable {
		private WeakReference<AacPlayer> mPlayer;
		
		public PrepareCompleteRunnable(AacPlayer player) {
			mPlayer = new WeakReference<AacPlayer>(player);
		}
		
		@Override
		public void run() {
			if (mPlayer != null && mPlayer.get() != null) {
				AacPlayer player = mPlayer.get();
				synchronized (player.mPrepareRunnableList) {
					player.mPrepareRunnableList.remove(this);
				}
				// A prepare result arriving when the player is no longer preparing means the
				// states disagree, so it throws instead of applying a stale result.
				if (player.mPrepareState != PREPARE_STATE_PREPARING) {
					throw new IllegalStateException(String.format("IllegalStateException on onPrepareComplete.prepareState=%d,playState=%d", player.mPrepareState, player.mPlayState));
				}else {
					player.mPrepareState = PREPARE_STATE_PREPARED;
					player.mPrepareThread = null;
					// The decoder's duration is divided by 1000 to give the value used by
					// positions, seeks and the fade threshold.
					player.mDuration = (int) (player.mDecoder.getDuration() / 1000);
					if (player.mBufferedDuration != 0) {
						// The integer division truncates to whole seconds at 5120 per second: 3000
						// gives 15360, and 2500 gives only 10240.
						player.mDataSource.setBufferedCapicity((player.mBufferedDuration / 1000) * 5120);
					}
					// PLAY_GUIDE mode prepares silently, without calling the prepared listener.
					if (player.mOnPreparedListener != null && player.mPlayMode != PLAY_GUIDE) {
						player.mOnPreparedListener.onPrepared(player);
					}
					// Only a start() made before preparing finished moves on to playback;
					// otherwise the player waits for start().
					if (player.mPlayState == PLAY_STATE_STARTED) {
						player.play();
					}
				}
			}
		}
	}

	@Override
	public void onPrepareError(AacPrepareThread thread, AacError error) {
		Runnable r = new PrepareErrorRunnable(this, error);
		synchronized (mPrepareRunnableList) {
			mPrepareRunnableList.add(r);
			mHandler.post(r);
		}
		notifyPlayerStopWaitDownloadData();
	}
	
	/** 准备出错主线程执行 */
	public static class PrepareErrorRunnable implements Runnable {
		private WeakReference<AacPlayer> mPlayer;
		private WeakReference<AacError> mError;
		
		public PrepareErrorRunnable(AacPlayer player, AacError error) {
			mPlayer = new WeakReference<AacPlayer>(player);
			mError = new WeakReference<AacError>(error);
		}
		
		@Override
		public void run() {
			// State is reset only while both the player and the error are still reachable through
			// their weak references.
			if (mPlayer != null && mPlayer.get() != null && mError != null && mError.get() != null) {
				AacPlayer player = mPlayer.get();
				synchronized (player.mPrepareRunnableList) {
					player.mPrepareRunnableList.remove(this);
				}
				player.mPrepareState = PREPARE_STATE_IDLE;
				player.mPlayState = PLAY_STATE_INITIALIZED;
				player.mPrepareThread = null;
				player.mDecoder = null;
				// The source is released here because the failed prepare leaves no decoder or
				// thread that could use it.
				player.mDataSource.release();
				player.mDataSource = null;
				if (player.mOnErrorListener != null) {
					player.mOnErrorListener.onError(player, mError.get());
				}
			}
		}
	}

	@Override
	public void onPlayFrame(AacPlayThread thread, long timeStampInMicroSeconds) {
		synchronized (mLock) {
			// Called on the play thread; e.g. a 90000000 µs timestamp with a 180000 ms duration
			// gives 0.5 and a position of 90000 ms.
			mPercentPosition = timeStampInMicroSeconds * 1.0f / 1000 / mDuration;
			mPlayPosition = (int) (timeStampInMicroSeconds / 1000);
			mPlayPositionNeedNofiy = true;
			// In try-listen mode completion is reported directly on this thread, without posting,
			// once playback is within mPauseDelay of the end; clearing the listener stops it from
			// firing again on later frames or at the real end.
			if (mPlayMode == PLAY_TRY_READ && mDuration - mPlayPosition <= mPauseDelay) {
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(this);
					mOnCompletionListener = null;
				}
			}
		}
		notifyPlayerStopWaitDownloadData();
	}

	@Override
	public void onPlayError(AacPlayThread thread, AacError error) {
		// Tracked in the play list so that pause() can drop it together with the failed thread.
		Runnable r = new PlayErrorRunnable(this, error);
		synchronized (mPlayRunnableList) {
			mPlayRunnableList.add(r);
			mHandler.post(r);
		}
		notifyPlayerStopWaitDownloadData();
	}
	
	/** 播放出错主线程执行 */
	public static class PlayErrorRunnable implements Runnable {
		private WeakReference<AacPlayer> mPlayer;
		private WeakReference<AacError> mError;
		
		public PlayErrorRunnable(AacPlayer player, AacError error) {
			mPlayer = new WeakReference<AacPlayer>(player);
			mError = new WeakReference<AacError>(error);
		}
		
		@Override
		public void run() {
			if (mPlayer != null && mPlayer.get() != null && mError != null && mError.get() != null) {
				AacPlayer player = mPlayer.get();
				synchronized (player.mPlayRunnableList) {
					player.mPlayRunnableList.remove(this);
				}
				// Dropping the thread makes the next start(), which accepts ERROR, build a new one
				// at the stored percentage.
				player.mPlayThread = null;
				player.mPlayState = PLAY_STATE_ERROR;
				if (player.mOnErrorListener != null) {
					player.mOnErrorListener.onError(player, mError.get());
				}
			}
		}
	}

	@Override
	public void onPlayComplete(AacPlayThread thread) {
		// Tracked so that a pause racing with the end of the stream discards both this runnable
		// and the finished thread.
		Runnable r = new PlayCompleteRunnable(this);
		synchronized (mPlayRunnableList) {
			mPlayRunnableList.add(r);
			mHandler.post(r);
		}
		notifyPlayerStopWaitDownloadData();
	}
	
	/** 播放完成主线程执行 */
	public static class PlayCompleteRunnable implements Runnable {
		private WeakReference<AacPlayer> mPlayer;
		
		public PlayCompleteRunnable(AacPlayer player) {
			mPlayer = new WeakReference<AacPlayer>(player);
		}
		
		@Override
		public void run() {
			if (mPlayer != null && mPlayer.get() != null) {
				AacPlayer player = mPlayer.get();
				synchronized (player.mPlayRunnableList) {
					player.mPlayRunnableList.remove(this);
				}
				player.mPlayThread = null;
				// In looping mode the position is reset and a new play thread starts at zero, with
				// no completion callback and the state left as STARTED.
				if (player.mLooping) {
					player.seekTo(0);
					player.play();
				}else {
					// COMPLETE makes the next start() seek to zero and replay on the existing
					// prepare.
					player.mPlayState = PLAY_STATE_COMPLETE;
					//播放完成后进度设为总时长
					player.mPlayPosition = player.mDuration;
					if (player.mOnProgressListener != null) {
						player.mOnProgressListener.onPlayPositionChange(player, player.mPlayPosition);
					}
					if (player.mOnCompletionListener != null) {
						player.mOnCompletionListener.onCompletion(player);
					}
				}
			}
		}
	}
	
	/** 定时器,每秒在主线程通知一次进度和下载情况 */
	private static class NotifyRunnable implements Runnable {
		private WeakReference<AacPlayer> mPlayer;
		private boolean mCanceled;
		
		public NotifyRunnable(AacPlayer player) {
			mPlayer = new WeakReference<AacPlayer>(player);
		}
		
		public void cancel() {
			mCanceled = true;
		}

		@Override
		public void run() {
			// Once cancel() is called the chain of reposts ends, because a cancelled run does not
			// repost itself.
			if (!mCanceled && mPlayer != null && mPlayer.get() != null) {
				AacPlayer player = mPlayer.get();
				//发送定时消息
				player.mHandler.postDelayed(this, 1000);
				// Reposting comes first, so a listener that throws does not end the periodic chain
				// that was already queued.
				synchronized (player.mLock) {
					// Progress is only reported while playing and only when a new frame has
					// arrived since the last report.
					if (player.mPlayState == PLAY_STATE_STARTED && player.mPlayPositionNeedNofiy) {
						player.mPlayPositionNeedNofiy = false;
						//通知当前进度
						if (player.mOnProgressListener != null) {
							player.mOnProgressListener.onPlayPositionChange(player, player.mPlayPosition);
						}
					}
					if (player.mBufferedLengthNeedNotify) {
						player.mBufferedLengthNeedNotify = false;
						//通知缓冲长度
						if (player.mNetWorkListener != null) {
							player.mNetWorkListener.onPlayerDownloadingData(player, player.mBufferedLength, player.mContentLength);
						}
					}
					if (player.mNetWorkListener != null) {
						player.mNetWorkListener.onPlayerDownloadSpeedChange(player, player.mBufferedSpeed);
					}
					// Resetting after each report makes mBufferedSpeed the bytes received since
					// the previous tick, roughly bytes per second.
					player.mBufferedSpeed = 0;
				}
			}
		}
	}
	
	private static class StateChangeListener implements AacNetDataSource.OnStateChangeListener {
		private WeakReference<AacPlayer> mPlayer;
		
		public StateChangeListener(AacPlayer player) {
			mPlayer = new WeakReference<AacPlayer>(player);
		}
		
		@Override
		public void onReadAtPause(AacNetDataSource dataSource) {
			if (mPlayer != null && mPlayer.get() != null) {
				AacPlayer player = mPlayer.get();
				// Only the first wait is reported; further waits add nothing until
				// notifyPlayerStopWaitDownloadData clears the flag.
				if (!player.mWaitDownload) {
					player.mWaitDownload = true;
					if (player.mNetWorkListener != null) {
						player.mHandler.post(new NetWorkRunnable(player));
					}
				}
			}
		}
		
		@Override
		public void onDownloadData(AacNetDataSource dataSource, int bytesRead, int totalBufferLength,
				int totalContentLength) {
			if (mPlayer != null && mPlayer.get() != null) {
				AacPlayer player = mPlayer.get();
				synchronized (player.mLock) {
					// Called by the network source: bytes read are summed until the next tick
					// resets the total, while the lengths are replaced by the newest totals.
					player.mBufferedSpeed += bytesRead;
					player.mBufferedLength = totalBufferLength;
					player.mBufferedLengthNeedNotify = true;
					player.mContentLength = totalContentLength;
				}
			}
		}
	}
	
	/** 通知开始或停止等待下载数据主线程执行 */
	public static class NetWorkRunnable implements Runnable {
		private WeakReference<AacPlayer> mPlayer;
		private boolean mIsStart;
		
		public NetWorkRunnable(AacPlayer player) {
			this(player, true);
		}
		
		public NetWorkRunnable(AacPlayer player, boolean isStart) {
			mPlayer = new WeakReference<AacPlayer>(player);
			mIsStart = isStart;
		}

		@Override
		public void run() {
			if (mPlayer != null && mPlayer.get() != null) {
				AacPlayer player = mPlayer.get();
				if (player.mNetWorkListener != null) {
					if (mIsStart) {
						player.mNetWorkListener.onPlayerStartWaitDownloadData(player);
					}else {
						player.mNetWorkListener.onPlayerStopWaitDownloadData(player);
					}
				}
			}
		}
	}
	
	/** 音量渐减计时器,结束时暂停或停止播放 */
	private static class VolumnTimer extends CountDownTimer {
		private WeakReference<AacPlayer> mPlayer;
		private boolean mIsPause;
		
		public VolumnTimer(long millisInFuture, long countDownInterval, AacPlayer player, boolean isPause) {
			super(millisInFuture, countDownInterval);
			mPlayer = new WeakReference<AacPlayer>(player);
			mIsPause = isPause;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (mPlayer != null && mPlayer.get() != null) {
				AacPlayer player = mPlayer.get();
				if (player.mPauseDelay != 0) {
					// The volume falls in proportion to the time left: with a 500 ms delay and 250
					// ms left, it is set to 0.5.
					float percent = millisUntilFinished * 1.0f / player.mPauseDelay;
					if (player.mAudioTrack != null) {
						player.mAudioTrack.setVolume(percent);
					}
				}
			}
		}

		@Override
		public void onFinish() {		
			if (mPlayer != null && mPlayer.get() != null) {
				AacPlayer player = mPlayer.get();
				// Cleared before pause() or stop() run, so their own cancelVolumnTimer finds no
				// timer and does not call onFinish again.
				player.mVolumnTimer = null;
				if (mIsPause) {
					player.pause();
				}else {
					player.stop();
				}
			}
		}
		
	}
	
	/**取消定时器*/
	private void cancelVolumnTimer() {
		if (mVolumnTimer != null) {
			mVolumnTimer.cancel();
			// Calling onFinish here makes cancelling a fade complete its pause or stop at once
			// instead of discarding it.
			mVolumnTimer.onFinish();
			mVolumnTimer = null;
		}
	}
	
	private void startTimer() {
		// Only one notification task runs at a time; prepare after stop starts a new one because
		// stop() clears the reference.
		if (mTimerTask == null) {
			mTimerTask = new NotifyRunnable(this);
			mHandler.post(mTimerTask);
		}
	}
	
	private void stopTimer() {
		// The flag stops the task at its next run; the already-queued post stays in the Handler
		// until then.
		mTimerTask.cancel();
		mTimerTask = null;
	}
	
	/**进度变化监听器*/
	public interface OnProgressListener {
		void onPlayPositionChange(AacPlayer player, int playPosition);
	}

	/** 播放完成事件监听器 */
	public interface OnCompletionListener {
		void onCompletion(AacPlayer player);
	}
	
	/** 播放错误事件监听器*/
	public interface OnErrorListener {
		void onError(AacPlayer player, AacError error);
	}

	/** 播放准备好事件监听器 */
	public interface OnPreparedListener {
		void onPrepared(AacPlayer player);
	}

	/** 播放网络情况改变事件监听器 */
	public interface NetworkListener {
		/** 播放器因为缺少数据开始等待，有可能会缓冲 */
		void onPlayerStartWaitDownloadData(AacPlayer player);

		/** 播放器停止等待数据 */
		void onPlayerStopWaitDownloadData(AacPlayer player);
		
		/** 播放器正在缓冲，bufferedSize:已缓冲长度,contentSize:总长度 */
		void onPlayerDownloadingData(AacPlayer player, int bufferedSize, int contentSize);
		
		/** 播放器缓冲数据每秒下载速度，以Byte为单位 */
		void onPlayerDownloadSpeedChange(AacPlayer player, int bytesPerSecond);
	}
	
	@Override
	protected void finalize() throws Throwable {
		try {
			// Releases any prepared source and stops the notification task when the player is
			// collected.
			stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finalize();
	}
}
