package com.nordavex.mixobserver.download;

/**
 * 整本书页资源下载的监听者。curCount 为已完成的资源包数，totalCount 为总数。
 */
public interface DownloadBookListener {

	public void onDownloadBookStart(String bookId);

	public void onDownloadBookProgress(String bookId, int curCount, int totalCount);

	public void onDownloadBookPageProgress(String bookId, int bytesWritten, int totalSize,
			int curCount, int totalCount);

	public void onDownloadBookComplete(String bookId);

	/**
	 * @param status DownloadManager.DOWNLOAD_FAILED_COMMON 或 DOWNLOAD_FAILED_SPACE
	 */
	public void onDownloadBookFailure(String bookId, int status);

	public void onDownloadBookCancle(String bookId, boolean isManual);
}
