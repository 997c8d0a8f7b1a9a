package com.nordavex.mixobserver.observer;

/**
 * 动画区域的观察者（动画所在的容器），isContainerMask 表示容器是否不裁剪动画区域。
 */
public interface AnimatorAreaObserver {
	public void animatorAreaUpdate(boolean isContainerMask);
}
