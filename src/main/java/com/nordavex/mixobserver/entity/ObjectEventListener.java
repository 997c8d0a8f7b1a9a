package com.nordavex.mixobserver.entity;

/**
 * 对象事件（点击、动画播放完毕后的跳页/切换状态等）的接收者。
 */
public interface ObjectEventListener {
	/**
	 * @param object 触发事件的对象
	 * @param auto   true 表示由对象自己（如动画结束）触发，false 表示由用户点击触发
	 */
	public void onObjectClick(ObjectEntity object, boolean auto);
}
