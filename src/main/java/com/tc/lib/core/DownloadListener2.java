/*
 * Callback contract for download lifecycle events, each reporting the affected DownloadEntity;
 * DownloadManager2 implements it to forward events to listeners and the database.
 */
package com.tc.lib.core;

import com.tc.lib.entity.DownloadEntity;

public interface DownloadListener2 {

    public void onStart(DownloadEntity entity);

    public void onUpdated(DownloadEntity entity);

    public void onFinished(DownloadEntity entity);

    public void onFailed(DownloadEntity entity);

    public void onPaused(DownloadEntity entity);

    public void onWaiting(DownloadEntity entity);

    public void onDelete(DownloadEntity entity);
}
