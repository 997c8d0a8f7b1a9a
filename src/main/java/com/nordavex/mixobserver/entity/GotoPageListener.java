package com.nordavex.mixobserver.entity;

/**
 * 页内对象请求跳页时的回调，index 为章节序号，position 为章节内页序号。
 */
public interface GotoPageListener {
	public void gotoPage(int index, int position);
}
