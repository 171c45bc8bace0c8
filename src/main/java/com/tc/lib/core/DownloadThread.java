/*
 * Downloads one contiguous block of a file over HTTP and writes it into the shared target file at
 * that block's offset, resuming from what the block already holds. Threads can share one
 * FileDownloader task: each adds its bytes to the task's running total, saves its own progress
 * under its threadId, and checks the task's stopped flag between reads, so a failure in one
 * thread, which sets that flag, ends the others' loops. The caller passes the per-block size and
 * the bytes already written, then reads isFinished and getDownloadedLength.
 */
package com.tc.lib.core;

import com.tc.lib.entity.DownloadEntity;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import video.download.app.util.AppLogger;

/**
 * 下载线程
 */
public class DownloadThread extends Thread {

    /**
     * 下载的URL
     */
    private URL url;
    /**
     * 保存文件
     */
    private File file;
    /**
     * 需要下载的文件块信息
     */
    private int fileSize;
    /**
     * Shared owner: running byte total, per-thread saved progress, the stopped flag, and the lock
     * held during the read loop.
     */
    private FileDownloader task;
    /**
     * 线程Id
     */
    private int threadId = -1;
    /**
     * 是否完成的标识
     */
    private boolean finished = false;
    /**
     * 下载失败回调
     */
    private DownloadListener2 listener;
    /**
     * 当前线程已经下载的大小
     */
    private int downloadedLength;
    private DownloadEntity entity;


    /**
     * threadId is 1-based: block n covers bytes (n-1)*fileSize through n*fileSize-1 of the file.
     */
    public DownloadThread(FileDownloader task, URL url, File file, int fileSize, int downloadedLength, int threadId, DownloadListener2 listener, DownloadEntity entity) {
        this.url = url;
        this.file = file;
        this.fileSize = fileSize;
        this.task = task;
        this.threadId = threadId;
        this.downloadedLength = downloadedLength;
        this.listener = listener;
        this.entity = entity;
    }


    @Override
    public void run() {
        // Works only when the block is incomplete or the total size is unknown (-1); otherwise run
        // returns at once.
        if (downloadedLength < fileSize || task.getTotalSize() == -1) {
            try {
                HttpURLConnection http = (HttpURLConnection) url.openConnection();
                // Records 0 for this block first; the real count is saved after the read loop or
                // in the catch.
                task.saveProgress(threadId, 0);
                http.setConnectTimeout(5 * 1000);

                http.setRequestMethod("GET");

                http.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");

                http.setRequestProperty("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");

                http.setRequestProperty("Accept-Encoding", "identity");

                // Example: fileSize 1000, threadId 2, downloadedLength 200 requests
                // bytes=1200-1999.
                http.setRequestProperty("Range", "bytes=" + ((threadId - 1) * fileSize + downloadedLength) + "-" + (fileSize * threadId - 1));// 设置获取实体数据的范围

                http.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:32.0) Gecko/20100101 Firefox/32.0");

                http.setRequestProperty("Connection", "keep-alive");

                // 服务器不支持断点续传时返回整个文件，从头写起
                if (http.getResponseCode() != HttpURLConnection.HTTP_PARTIAL && downloadedLength > 0) {
                    task.addDownloaded(-downloadedLength);
                    downloadedLength = 0;
                }

                InputStream inStream = http.getInputStream();

                /** 按数据块大小选择缓冲区大小 */
                int cacheSize = 10 * 1024;

                // The block size in whole MiB, by integer division, picks the buffer: a 20 MiB
                // block is not below 15 but is below 35, so 500 KiB.
                if(fileSize/1024/1024<5){
                    cacheSize = 10 * 1024;
                }else if(fileSize/1024/1024<15){
                    cacheSize = 300 * 1024;
                }else if(fileSize/1024/1024<35){
                    cacheSize = 500 * 1024;
                }else if(fileSize/1024/1024<55){
                    cacheSize = 700 * 1024;
                }else if(fileSize/1024/1024<75){
                    cacheSize = 900 * 1024;
                }else{
                    cacheSize = 1024 * 1024;
                }

                // 下载缓冲
                byte[] buffer = new byte[cacheSize];

                int offset = 0;

                RandomAccessFile threadFile = new RandomAccessFile(file, "rw");

                // Same start offset as the Range header, so the body lands at its own place in the
                // file.
                threadFile.seek((threadId - 1) * fileSize + downloadedLength);
                // 未下载完成要进行断点续传
                synchronized (task) {
                    // Ends early once the task is marked stopped; the bytes written so far are
                    // still saved below.
                    while (!task.isStopped() && (offset = inStream.read(buffer, 0, cacheSize)) != -1) {
                        threadFile.write(buffer, 0, offset);

                        downloadedLength += offset;
                        task.addDownloaded(offset);
                    }
                    task.saveProgress(threadId, downloadedLength);
                }
                threadFile.close();
                inStream.close();
                http.disconnect();
                this.finished = true;
            } catch (Exception e) {
                // Saves the last good count before marking this thread -1 and stopping the task,
                // which makes the other threads leave their loops at their next check.
                task.saveProgress(threadId, downloadedLength);
                downloadedLength = -1;
                task.stopped = true;
                listener.onFailed(entity);
                AppLogger.error("DownloadThread", ("Thread " + threadId + e));
                this.interrupt();
        }
    }

    }

    /**
     * 下载threadId 线程已经下载好的下载长度
     */
    public long getDownloadedLength() {
        // Returns -1 after a failure; otherwise the bytes written to this block, including any
        // resumed part.
        return downloadedLength;
    }

    public boolean isFinished() {
        return finished;
    }
}
