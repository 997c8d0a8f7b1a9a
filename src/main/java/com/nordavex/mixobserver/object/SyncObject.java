package com.nordavex.mixobserver.object;

import java.util.HashMap;

/**
 * 参与数据同步的对象。某个对象播放时把进度百分比发给同步目标（syncTargetId），
 * 目标对象据此把自己的动画拖到对应位置。
 */
public interface SyncObject {

	/**
	 * @param sender 发送进度的对象
	 * @param percent 0~1 的播放进度
	 * @param stateId 状态 id，可为 null
	 * @param reverseDirection 是否处于往返动画的返回段
	 * @param additional 附加数据，可为 null
	 */
	void onSyncStateChanged(SyncObject sender, float percent, String stateId,
			boolean reverseDirection, HashMap<String, Object> additional);
}
