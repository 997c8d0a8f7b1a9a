package com.nordavex.mixobserver.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.nordavex.mixobserver.util.Util;

/**
 * 基于 MediaPlayer 的视频视图。
 * setVideoPath 之后在 Surface 就绪时准备播放；setVideoDuration 设置开始播放的位置（毫秒），
 * 准备完成后跳到该位置。setVideoMode(true) 为全屏模式，视频尺寸变化时回调
 * MySizeChangeLinstener，由调用方用 setVideoScale 设定显示大小；播放完毕回调 VideoFinishLinstener。
 */
public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {

	public interface VideoFinishLinstener {
		void doFinishThings();
	}

	public interface MySizeChangeLinstener {
		void doMyThings();
	}

	private Uri mUri;
	private MediaPlayer mMediaPlayer = null;
	private SurfaceHolder mSurfaceHolder = null;
	private CustomMediaController mMediaController;
	private VideoFinishLinstener mVideoFinishLinstener;
	private MySizeChangeLinstener mMySizeChangeLinstener;
	private boolean mPrepared = false;
	private boolean mStartWhenPrepared = false;
	private int mSeekWhenPrepared = 0;
	private boolean mVideoMode = false;
	private int mVideoWidth;
	private int mVideoHeight;
	private int mCurrentBufferPercentage;

	public VideoView(Context context) {
		super(context);
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVideoView();
	}

	private void initVideoView() {
		getHolder().addCallback(mSHCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setVideoPath(String path) {
		mUri = Uri.parse(path);
		mSeekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * 设置开始播放的位置（毫秒）；已准备好时立即跳转。
	 */
	public void setVideoDuration(int position) {
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.seekTo(position);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = position;
		}
	}

	public void setVideoMode(boolean fullScreen) {
		mVideoMode = fullScreen;
	}

	public boolean isVideoMode() {
		return mVideoMode;
	}

	/**
	 * 按给定宽高显示视频。
	 */
	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.width = width;
			lp.height = height;
			setLayoutParams(lp);
		}
		getHolder().setFixedSize(width, height);
	}

	public void setCustomMediaController(CustomMediaController controller) {
		if (mMediaController != null) {
			mMediaController.hide();
		}
		mMediaController = controller;
		attachMediaController();
	}

	public void setVideoFinishLinstener(VideoFinishLinstener l) {
		mVideoFinishLinstener = l;
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mMySizeChangeLinstener = l;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	private void openVideo() {
		if (mUri == null || mSurfaceHolder == null) {
			return;
		}
		release();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mCurrentBufferPercentage = 0;
			mMediaPlayer.setDataSource(getContext(), mUri);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.prepareAsync();
			attachMediaController();
		} catch (Exception e) {
			Util.printExceptionInfo(e);
			release();
		}
	}

	private void attachMediaController() {
		if (mMediaPlayer != null && mMediaController != null) {
			mMediaController.setMediaPlayer(this);
			mMediaController.setAnchorView(getParent() instanceof android.view.View ? (android.view.View) getParent() : this);
			mMediaController.setEnabled(mPrepared);
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
	}

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			mPrepared = true;
			if (mMediaController != null) {
				mMediaController.setEnabled(true);
			}
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			if (mSeekWhenPrepared != 0) {
				mMediaPlayer.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
			if (mVideoWidth != 0 && mVideoHeight != 0 && mMySizeChangeLinstener != null) {
				mMySizeChangeLinstener.doMyThings();
			}
			if (mStartWhenPrepared) {
				mMediaPlayer.start();
				mStartWhenPrepared = false;
				if (mMediaController != null) {
					mMediaController.show();
				}
			}
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			if (mMySizeChangeLinstener != null) {
				mMySizeChangeLinstener.doMyThings();
			}
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			if (mMediaController != null) {
				mMediaController.hide();
			}
			if (mVideoFinishLinstener != null) {
				mVideoFinishLinstener.doFinishThings();
			}
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Util.toastMessage("无法播放该视频");
			if (mMediaController != null) {
				mMediaController.hide();
			}
			if (mVideoFinishLinstener != null) {
				mVideoFinishLinstener.doFinishThings();
			}
			return true;
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mCurrentBufferPercentage = percent;
		}
	};

	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mMediaPlayer != null && mPrepared) {
				mMediaPlayer.setDisplay(holder);
			} else {
				openVideo();
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			if (mMediaController != null) {
				mMediaController.hide();
			}
			if (mMediaPlayer != null && mPrepared) {
				mSeekWhenPrepared = mMediaPlayer.getCurrentPosition();
				mStartWhenPrepared = mMediaPlayer.isPlaying();
			}
			release();
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		// 非全屏模式保持视频宽高比
		if (!mVideoMode && mVideoWidth > 0 && mVideoHeight > 0) {
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else if (mVideoWidth * height < width * mVideoHeight) {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPrepared && mMediaController != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (mMediaController.isShowing()) {
				mMediaController.hide();
			} else {
				mMediaController.show();
			}
		}
		return true;
	}

	public void start() {
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.start();
			mStartWhenPrepared = false;
		} else {
			mStartWhenPrepared = true;
		}
	}

	public void pause() {
		if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		mStartWhenPrepared = false;
	}

	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		release();
		mStartWhenPrepared = false;
	}

	public int getDuration() {
		if (mMediaPlayer != null && mPrepared) {
			return mMediaPlayer.getDuration();
		}
		return -1;
	}

	public int getCurrentPosition() {
		if (mMediaPlayer != null && mPrepared) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public void seekTo(int msec) {
		setVideoDuration(msec);
	}

	public boolean isPlaying() {
		return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
	}

	public int getBufferPercentage() {
		return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
	}

	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}

	public int getAudioSessionId() {
		return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
	}
}
