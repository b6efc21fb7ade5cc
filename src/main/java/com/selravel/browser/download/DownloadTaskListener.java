package com.selravel.browser.download;

/** 监听下载的连接、开始、进度、结束等状态 */

public interface DownloadTaskListener {
	/** 开始连接
	 * 
	 * @param task 下载信息
	 * @param downloadId 下载ID
	 * @param percent 已下载的百分比*/	
	public void startConnecting(DownloadTask task, int downloadId, int percent);

	/** 连接结束
	* @param task 下载信息
	* @param downloadId 下载ID
	* @param percent 已下载的百分比
	* @param e 连接异常 */
	public void endConnecting(DownloadTask task, int downloadId, int percent, DownloadException e);

	/** 下载过程中的进度回调 */
	public void downloadProgress(DownloadTask task, int downloadId, int percent,
			long second, long length);

	/** 下载任务正式开始
	 * @param task 下载信息
	 * @param downloadId 下载ID
	 * @param percent 已下载的百分比
	 * @param totalLength 文件全长 */
	public void downloadStarted(DownloadTask task, int downloadId, int percent,
			long totalLength);

	/** 下载结束 */
	public void downloadEnded(DownloadTask task, int downloadId, int percent);
	
	/**刷新UI*/
	void refreshUI();
	
	/**
	 * 下载任务完成
	 * @param percent 已下载的百分比
	 * @param downloading 当前正在下载的个数 
	 */
	public void downloadTaskDone(int percent, int downloading, boolean isDownloading);
}
