package com.nordavex.mixobserver.observer;

/**
 * 界面会变化的对象，只挂一个观察者。
 */
public interface UIUpdateSubject {
	public void addUIUpdateObserver(UIUpdateObserver uiUpdateObserver);

	public void removeUIUpdateObserver();

	public void notifyUIUpdateObserver();
}
