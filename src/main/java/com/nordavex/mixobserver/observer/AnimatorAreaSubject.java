package com.nordavex.mixobserver.observer;

/**
 * 有动画区域的对象，只挂一个观察者；添加观察者时即通知一次。
 */
public interface AnimatorAreaSubject {
	public void addAnimatorAreaObserver(AnimatorAreaObserver animatorAreaObserver);

	public void removeAnimatorAreaObserver();

	public void notifyAnimatorAreaObserver();
}
