package com.nordavex.mixobserver.ui;

import android.content.Context;
import android.widget.MediaController;

/**
 * 视频播放控制条。useFastForward 为 true 时显示快进/快退按钮。
 * 由 VideoView.setCustomMediaController 挂到播放视图上，触摸视频时显示/隐藏。
 */
public class CustomMediaController extends MediaController {

	public CustomMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}
}
