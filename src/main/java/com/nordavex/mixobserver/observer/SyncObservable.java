package com.nordavex.mixobserver.observer;

import java.util.HashMap;

/**
 * 发送同步进度的对象。getSyncTargetId 返回它要与之同步的对象 id（mix.xml 中的 syncTargetId），
 * 据此把那个对象登记为观察者。
 */
public interface SyncObservable {
	public void addObserver(SyncObserver obs);

	public void removeObserver(SyncObserver obs);

	public void notifyObserver(SyncObservable sender, float percent, String stateId,
			boolean reverseDirection, HashMap<String, Object> additional);

	public String getSyncTargetId();
}
