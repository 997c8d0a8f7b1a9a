package com.nordavex.mixobserver.download;

/**
 * 单个页资源包下载、解压过程的监听者（如阅读器中的页）。res 是资源包的文件名。
 * 只有 isEnableListener() 为 true 的监听者才会被 DownloadManager 登记。
 */
public interface DownloadUnzipListener {

	public boolean isEnableListener();

	/** 日志里用的描述 */
	public String getDes();

	public void onDownloadUnzipStart(String bookId, String res);

	public void onDownloadUnzipSuccess(String bookId, String res);

	public void onDownloadUnzipCancel(String bookId, String res);

	public void onDownloadUnzipFinish(String bookId, String res);

	/**
	 * @param status DownloadManager.DOWNLOAD_FAILED_COMMON 或 DOWNLOAD_FAILED_SPACE
	 */
	public void onDownloadUnzipFailure(String bookId, String res, int status);

	/**
	 * @param bytesWritten 已下载字节数
	 * @param totalSize    资源包字节数
	 * @param curCount     已完成的资源包数
	 * @param totalCount   资源包总数
	 */
	public void onDownloadUnzipProgress(String bookId, String res, int bytesWritten,
			int totalSize, int curCount, int totalCount);
}
