package com.nordavex.mixobserver.observer;

/**
 * 对象界面变化（如动画的每一帧）的观察者，例如需要跟着重绘的模糊背景区。
 */
public interface UIUpdateObserver {
	public void uiUpdateUpdate();
}
