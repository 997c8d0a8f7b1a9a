package com.nordavex.mixobserver.observer;

import java.util.HashMap;

/**
 * 接收同步进度的对象。percent 为 0~1 的播放进度，reverseDirection 表示正在往回播放。
 */
public interface SyncObserver {
	public void syncUpdate(SyncObservable sender, float percent, String stateId,
			boolean reverseDirection, HashMap<String, Object> additional);
}
