/*
 * Downloads one entity's Url into saveDir/FileName with a fixed number of block threads, here one.
 * The constructor probes the server for the total size and restores saved block progress from the
 * database. run then starts DownloadThread workers, records their progress and polls them once a
 * second, restarting failed blocks and publishing progress through the listener. Each worker
 * receives this instance, and addDownloaded and saveProgress update the shared progress under its
 * lock, while cancel sets the stopped flag that ends polling without a failure callback.
 */
package com.tc.lib.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tc.lib.entity.DownloadEntity;

import video.download.app.util.AppLogger;
import video.download.db.AppServiceHolder;
import video.download.db.DownloadDatabase;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader extends Thread {
    private int threadCount = 1;
    private Context context;

    private DownloadListener2 listener;

    private DownloadEntity entity;

    private SQLiteDatabase db;
    private int downloadedSize = 0;
    private int totalSize = 0;
    private File file;
    private String url;
    /**
     * Set by cancel or by a failed probe; run checks it on each polling pass.
     */
    public boolean stopped;
    private int blockSize;
    private DownloadThread[] blocks;
    /**
     * Byte count per block, keyed by 1-based block number and mirrored in the database log.
     */
    private Map<Integer, Integer> blockProgress = new ConcurrentHashMap<Integer, Integer>();
    private DownloadDatabase dbHelper;

    public FileDownloader(Context context, DownloadEntity entity, File saveDir, DownloadListener2 listener) {
        this.listener = listener;
        this.entity = entity;
        db = AppServiceHolder.getInstance(context).getDatabase();
        try {
            this.context = context;
            this.url = entity.Url;
            dbHelper = new DownloadDatabase(db, context);
            URL localURL = new URL(this.url);
            blocks = new DownloadThread[threadCount];

            HttpURLConnection conn = (HttpURLConnection) localURL.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty(
                    "Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", url);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("gzip", "deflate");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Range", "bytes=0-0");// 只取首字节，文件长度看 Content-Range
            conn.connect();
            logHeaders(conn);
            // A 206 reply carries Content-Range; a 200 reply means the Range header was ignored,
            // so Content-Length is used.
            if (conn.getResponseCode() == 200 || conn.getResponseCode() == 206) {
                String contentRange = conn.getHeaderField("Content-Range");
                // For a header such as bytes 0-0/2048 the text after the last slash gives 2048;
                // without Content-Range, getContentLength returns -1 when the length is unknown.
                this.totalSize = contentRange == null ? conn.getContentLength() : Integer.parseInt(contentRange.substring(contentRange.lastIndexOf('/') + 1));
                conn.disconnect();
                entity.totalSize = this.totalSize;
                this.file = new File(saveDir, entity.FileName);
                Map<Integer, Integer> logdata = dbHelper.getDownloadLengths(url);

                if (logdata.size() > 0) {
                    for (Map.Entry<Integer, Integer> entry : logdata.entrySet())
                        blockProgress.put(entry.getKey(), entry.getValue());
                }

                // Saved progress counts only when there is one entry per block; the bytes already
                // on disk then become the starting downloadedSize.
                if (blockProgress.size() == blocks.length) {
                    for (int i = 0; i < blocks.length; i++) {
                        this.downloadedSize = (int) file.length();
                    }
                }
                int range = totalSize;
                // Ceiling division so the blocks cover every byte: 2049 bytes over 2 blocks gives
                // 1025 each, and with the single block here it equals totalSize.
                this.blockSize = (range % blocks.length == 0) ? range / blocks.length : range / blocks.length + 1;
            } else {
                throw new RuntimeException("server no response ");
            }
        } catch (Exception e) {
            // Any probe failure, including a reply other than 200 or 206, marks the downloader
            // stopped so DownloadTask does not start it, and reports onFailed.
            stopped = true;
            listener.onFailed(entity);
        }
    }

    /**
     * Reads header fields by index until none is left; on HttpURLConnection index 0 is the status
     * line with a null key, and a repeated name keeps its last value.
     */
    public static Map<String, String> getHeaders(HttpURLConnection connection) {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        String key;
        for (int i = 0; (key = connection.getHeaderField(i)) != null; i++) {
            headers.put(connection.getHeaderFieldKey(i), key);
        }
        return headers;
    }

    public static void logHeaders(HttpURLConnection connection) {
        for (Map.Entry<String, String> en : getHeaders(connection).entrySet()) {
            String headerLine = en.getKey() != null ? en.getKey() + ":" : "";
            headerLine += en.getValue();
        }
    }

    @Override
    public void run() {
        try {
            // Existing file length, 0 when the file is absent, is passed to each worker along with
            // the block size.
            int downloadedAllSize = (int) file.length();
            URL downUrl = new URL(this.url);
            // Saved progress that does not match the block count is discarded, and every block
            // restarts from 0.
            if (blockProgress.size() != blocks.length) {
                blockProgress.clear();
                for (int i = 0; i < blocks.length; i++) {
                    blockProgress.put(i + 1, 0);
                }
                downloadedSize = 0;
            }
            int i = 0;
            for (i = 0; i < blocks.length; i++) {
                int downloadedLength = blockSize;

                // A block is skipped when the file already holds a full block or the total is
                // reached, unless the size is unknown (-1); e.g. total 2048 with matching saved
                // progress and 2048 bytes on disk starts no worker and reports finished after the
                // first pass.
                if ((downloadedAllSize >= blockSize || downloadedSize >= totalSize) && totalSize != -1) {
                    blocks[i] = null;
                } else {
                    blocks[i] = new DownloadThread(this, downUrl, this.file, downloadedLength, downloadedAllSize, (i + 1), this.listener, entity);
                    blocks[i].setPriority(7);
                    blocks[i].start();
                }
            }

            // 先把数据删除，再save
            dbHelper.deleteDownloadLogs(url);
            // 保存文件下载进度
            dbHelper.saveDownloadLogs(url, blockProgress);

            long time = System.currentTimeMillis();
            boolean notFinished = true;
            while (notFinished) {// 循环判断是否所有线程完成下载
                notFinished = false;// 假定全部线程下载完成
                for (i = 0; i < blocks.length; i++) {
                    if (blocks[i] != null && !blocks[i].isFinished()) {// 如果发现线程未完成下载
                        notFinished = true;// 设置标志为下载没有完成
                        if (stopped) {
                            notFinished = false;
                            break;
                        }
                        if (blocks[i].getDownloadedLength() == -1) {// 如果下载失败,再重新下载
                            // The replacement gets the same block size and starting offset as the
                            // first attempt.
                            blocks[i] = new DownloadThread(this, downUrl, file, blockSize, downloadedAllSize, (i + 1), this.listener, this.entity);
                            blocks[i].setPriority(7);
                            blocks[i].start();
                        }
                    }
                }
                // Published on every pass, so listeners see progress about once a second; one
                // update is sent even when every block was skipped.
                entity.downloadSize = downloadedSize;
                entity.totalSize = totalSize;
                if (this.listener != null) {
                    this.listener.onUpdated(entity);
                }

                Thread.sleep(1000);
                // Keeps the count from this pass, so the entity carries both the current and the
                // previous one-second value.
                entity.predownloadSize = entity.downloadSize;
            }

            // With totalSize -1, any downloaded count of zero or more passes this check.
            if (downloadedSize >= totalSize) {
                dbHelper.deleteDownloadLogs(url);
                entity.state = 1005;
                this.listener.onFinished(entity);
            } else if (!stopped) {
                this.listener.onFailed(entity);
            }
        } catch (Exception e) {
            AppLogger.error("FileDownloader", e.toString());
            this.listener.onFailed(entity);
        }
    }

    // 同步到数据库
    protected synchronized void saveProgress(int thread, int length) {
        // Stores one block's byte count in memory and in the database log, so a later
        // FileDownloader for the same Url can restore it.
        blockProgress.put(thread, length);
        dbHelper.updateDownloadLog(url, thread, length);
    }

    protected synchronized void addDownloaded(int size) {
        // Runs under the instance lock so concurrent increments are not lost; run reads the sum on
        // each pass.
        downloadedSize += size;
    }

    public boolean isStopped() {
        return stopped;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void cancel() {
        // Only raises the flag; run sees it on its next pass, within about a second, and nothing
        // else is stopped directly here.
        stopped = true;
    }
}
