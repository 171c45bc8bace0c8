/*
 * Pairs one DownloadEntity with the directory it is saved to and the FileDownloader that transfers
 * it; execute builds and starts a new downloader, and cancel stops the current one.
 */
package com.tc.lib.core;

import android.content.Context;

import com.tc.lib.entity.DownloadEntity;

import downloader.core.lib.config.AppContextProvider;
import video.download.app.util.AppLogger;
import com.my.browserplus.utils.AppConfig;

import java.io.File;

public class DownloadTask {


    private final String logTag = DownloadTask.class.getSimpleName();
    private DownloadEntity entity;

    private FileDownloader downloader;
    private File saveDir;

    /**
     * Chooses the save directory: when the app reports no extra path it is
     * storageRoot/channelName/packageName/, otherwise the app's storage path, created if absent.
     * Any exception is printed, and saveDir may then stay null.
     */
    public DownloadTask(Context context, DownloadEntity entity, DownloadListener2 listener) {
        this.entity = entity;
        this.context = context;
        this.listener = listener;
        try {
            String fileDir;
            if (AppContextProvider.getInstance().getApp().getExtraPath() == null) {
                fileDir = AppConfig.storageRoot + AppConfig.channelName + File.separator +
                        AppContextProvider.getInstance().getApp().getPackageName() + File.separator;
            } else {
                fileDir = AppContextProvider.getInstance().getApp().getStoragePath();
            }
            saveDir = new File(fileDir);

            if (!saveDir.exists())
                saveDir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private DownloadListener2 listener;
    private Context context;

    /**
     * Each call creates a fresh FileDownloader, whose constructor probes the server; a failed
     * probe marks it stopped and has already reported onFailed, so the thread is not started.
     */
    private void startDownloader() {
        try {
            downloader = new FileDownloader(context, entity, saveDir, listener);
            if (!downloader.isStopped())
                downloader.start();
        } catch (Exception e) {
            AppLogger.error(logTag, e.toString());
        }
    }

    public void execute() {
        startDownloader();
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    /**
     * Does nothing when isStop is false or when execute has not yet created a downloader.
     */
    public void stopDownloader(boolean isStop) {
        if (isStop && null != downloader)
            downloader.cancel();
    }

    public void cancel() {
        stopDownloader(true);
    }

}
