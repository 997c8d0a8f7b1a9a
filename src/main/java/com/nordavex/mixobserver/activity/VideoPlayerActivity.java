/*
 * Plays one video full screen. onCreate reads the URL, start position and orientation from the
 * launching intent, sets up the VideoView and posts an empty message, so the handler starts
 * playback only after onCreate returns. onPause flags an interruption only when the video is
 * playing, and onWindowFocusChanged uses that flag to pause on focus loss and resume on focus
 * gain. The activity finishes when the view reports the end of the video, and onDestroy stops
 * playback and clears the view reference.
 */
package com.nordavex.mixobserver.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.ui.CustomMediaController;
import com.nordavex.mixobserver.ui.VideoView;
import com.nordavex.mixobserver.util.Util;

public class VideoPlayerActivity extends Activity {
	private VideoView mPlayVideoView;
	private boolean bInterrupt = false;
	private int mPosition=0;
	
	/**
	 * Runs on the main thread; the null check covers a message handled after onDestroy has cleared
	 * the view.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (mPlayVideoView!=null) {
					// If the intent has no "position" extra, getInt returns 0.
					mPlayVideoView.setVideoDuration(mPosition);
					mPlayVideoView.start();
				}
			} catch (Exception e) {
				Util.printExceptionInfo(e);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// When Util.checkAppDead returns true nothing is set up and mPlayVideoView stays null,
			// so the later lifecycle methods end up in their catch blocks.
			if (!Util.checkAppDead(this)) {
				// Window features must be requested before setContentView, or Android throws.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			                WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setContentView(Util.getResourceValueByName(this, "play_video_activity_layout", "layout"));
				
				// Any other orientation value, or none at all, gives sensor portrait.
				if("landscape".equals(getIntent().getStringExtra("orientation"))){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}else{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
				
				mPlayVideoView = (VideoView)findViewById(Util.getResourceValueByName(this, "play_video", "id"));
				// getExtras() is null when the intent has no extras; the exception is caught below
				// and playback never starts.
				String playUrl = this.getIntent().getExtras().getString("play_url");
				mPosition = this.getIntent().getExtras().getInt("position");
				mPlayVideoView.setVideoPath(playUrl);
				mPlayVideoView.setCustomMediaController(new CustomMediaController(this, true));	
				mPlayVideoView.setVideoMode(true);
				mPlayVideoView.requestFocus();
				mPlayVideoView.setVideoFinishLinstener(new VideoView.VideoFinishLinstener() {				
					public void doFinishThings() {
						finish();
					}
				});
				mPlayVideoView.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
			        public void doMyThings() {
			        	mPlayVideoView.setVideoScale(Constant.SCREEN_W, Constant.SCREEN_H);
			        }
				});
				
				mHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Util.AMAgentOnResume(this);
	}

	@Override
	protected void onPause() {
		try {
			// A video the user had already paused does not set the flag, so it is not restarted
			// when focus returns.
			if (mPlayVideoView.isPlaying()) {
				bInterrupt = true;
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
		super.onPause();
		Util.AMAgentOnPause(this);
	}

	@Override
	protected void onDestroy() {
		try {
			mPlayVideoView.setVideoMode(false);
			mPlayVideoView.requestFocus();
			if (mPlayVideoView.isPlaying()) {
				mPlayVideoView.stopPlayback();
			}
			mPlayVideoView = null;
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		try {
			// While the flag is set, focus loss pauses and keeps the flag; the next focus gain
			// clears it and resumes.
			if (bInterrupt) {
				if (hasFocus) {
					bInterrupt = false;
					mPlayVideoView.start();
				} else {
					mPlayVideoView.pause();
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}
}
