package com.tc.lib.core;

import com.tc.lib.entity.DownloadEntity;

/**
 * 下载的各种状态下的回调监听器
 */
public interface DownloadListener {
    /**
     * 下载已暂停触发
     */
    public void onDownloadPaused(DownloadEntity entity);

    /**
     * 下载待触发
     */
    public void onDownloadWaiting(DownloadEntity entity);

    /**
     * 下载发生错误触发
     */
    public void onDownloadError(DownloadEntity entity);

    /**
     * 取消下载触发
     */
    public void onDownloadCanceled(DownloadEntity entity);

    /**
     * 下载进度相应
     */
    public void onDownloadProgress(DownloadEntity entity, String currentProgress);

    /**
     * 下载开始触发
     */
    public void onDownloadStarted(DownloadEntity entity);

    /**
     * 下载完成触发
     */
    public void onDownloadComplete(DownloadEntity entity);

    /**
     * 删除下载数据触发
     */
    public void onDownloadDeleted(DownloadEntity entity);


    /**
     * 所有下载任务已经结束，无待下载任务触发
     */
    public void onAllDownloadsComplete();
}
