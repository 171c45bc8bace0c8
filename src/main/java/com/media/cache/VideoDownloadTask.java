/*
 * Runs one cache task on a worker thread. A non-.m3u8 URL is fetched into file "1" in the task
 * directory, resuming from its current length; an HLS URL is parsed, following a master list to
 * its first variant, then each key and segment is saved via a temp file and a local playlist is
 * written. Size, speed, progress, completion and errors go to the DownloadCallback, and after
 * cancel the task stops without reporting finish or errors.
 */
package com.media.cache;

import com.media.cache.hls.M3U8;
import com.media.cache.listener.CacheInfoCallback;
import com.media.cache.listener.DownloadCallback;
import com.media.cache.model.VideoCacheInfo;
import com.media.cache.model.VideoTaskItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 一个缓存任务的下载线程：mp4 断点续传到文件 "1"；HLS 逐个下载分片（及 AES 密钥）后写出 localPlayList.m3u8
 */
class VideoDownloadTask implements Runnable, CacheInfoCallback {
    private final VideoTaskItem item;
    private final File dir;
    private final OkHttpClient client;
    private final boolean filterInvalidSource;
    private final DownloadCallback callback;
    /**
     * Set by cancel from another thread and polled by every loop, hence volatile.
     */
    private volatile boolean cancelled;
    /**
     * Bytes since speedTime; shared by every download call of this task.
     */
    private long speedBytes;
    private long speedTime = System.currentTimeMillis();

    VideoDownloadTask(VideoTaskItem item, File dir, OkHttpClient client, boolean filterInvalidSource, DownloadCallback callback) {
        this.item = item;
        this.dir = dir;
        this.client = client;
        this.filterInvalidSource = filterInvalidSource;
        this.callback = callback;
    }

    void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        // Result ignored; a directory that cannot be made surfaces as the first write's
        // IOException.
        dir.mkdirs();
        try {
            if (item.isHls()) {
                VideoCacheInfo info = new VideoCacheInfo(item.getUrl(), dir);
                try {
                    String url = item.getUrl();
                    M3U8 m3u8 = M3U8.parse(url, fetchText(url));
                    // Only one level of master list is followed; the variant is parsed as a media
                    // list.
                    if (m3u8.getVariantUrl() != null) {
                        url = m3u8.getVariantUrl();
                        m3u8 = M3U8.parse(url, fetchText(url));
                    }
                    onM3u8Ready(info, m3u8);
                } catch (IOException e) {
                    onM3u8Error(info, e);
                }
            } else {
                File file = new File(dir, "1");
                download(item.getUrl(), file, true);
                if (!cancelled) {
                    callback.onProgress(100, file.length(), null);
                    callback.onFinish();
                }
            }
        } catch (Exception e) {
            if (!cancelled) {
                callback.onException(e);
            }
        }
    }

    @Override
    public void onM3u8Ready(VideoCacheInfo info, M3U8 m3u8) {
        List<M3U8.Seg> segments = m3u8.getSegments();
        long cached = 0;
        try {
            // Files already present are skipped by complete, so rerunning the task resumes at the
            // first missing segment.
            for (int i = 0; i < segments.size() && !cancelled; i++) {
                M3U8.Seg seg = segments.get(i);
                if (seg.keyUrl != null) {
                    complete(seg.keyUrl, new File(info.getSaveDir(), seg.keyName()));
                }
                File file = new File(info.getSaveDir(), M3U8.segmentName(i));
                complete(seg.url, file);
                cached += file.length();
                if (!cancelled) {
                    // Progress counts segments, not bytes: segment 3 of 12 reports 25.
                    callback.onProgress((i + 1) * 100f / segments.size(), cached, m3u8);
                }
            }
            if (!cancelled) {
                // Written only after the loop ends uncancelled, once every segment file exists.
                m3u8.writeLocal(info.getSaveDir(), new File(info.getSaveDir(), "localPlayList.m3u8"));
                callback.onFinish();
            }
        } catch (IOException e) {
            onM3u8Error(info, e);
        }
    }

    @Override
    public void onM3u8Error(VideoCacheInfo info, Throwable throwable) {
        if (!cancelled) {
            callback.onException(throwable);
        }
    }

    private String fetchText(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            return response.body().string();
        }
    }

    /** 下载到 .tmp 再改名，已存在的文件视为已完成 */
    private void complete(String url, File file) throws IOException {
        // The final name marks completion; partial data only lives in .tmp, which download resumes
        // with a Range header.
        if (file.exists()) {
            return;
        }
        File tmp = new File(file.getPath() + ".tmp");
        download(url, tmp, false);
        if (!cancelled && !tmp.renameTo(file)) {
            throw new IOException("rename failed: " + file);
        }
    }

    private void download(String url, File file, boolean reportProgress) throws IOException {
        long have = file.length();
        Request.Builder request = new Request.Builder().url(url);
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            ResponseBody body = response.body();
            MediaType type = body.contentType();
            if (filterInvalidSource && type != null && "html".equals(type.subtype())) {
                throw new IOException("not a media source: " + url);
            }
            // Only 206 Partial Content honours the Range; any other success restarts at byte 0 and
            // overwrites the file.
            boolean append = response.code() == 206;
            if (!append) {
                have = 0;
            }
            // contentLength is the remaining byte count, -1 if unknown: resuming at 1000 with 500
            // left gives 1500, while a fresh body of unknown length gives -1 and no progress.
            long total = have + body.contentLength();
            callback.onTotalSize(total);
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    have += n;
                    // countSpeed runs first so every chunk counts toward speed; progress rides on
                    // its once-a-second tick.
                    if (countSpeed(n) && reportProgress && total > 0) {
                        callback.onProgress(have * 100f / total, have, null);
                    }
                }
            }
        }
    }

    /** 每秒报一次速度，返回本次是否报了 */
    private boolean countSpeed(int n) {
        speedBytes += n;
        long now = System.currentTimeMillis();
        if (now - speedTime < 1000) {
            return false;
        }
        // Example: 3,000,000 bytes over 1500 ms reports 2,000,000 bytes per second.
        callback.onSpeed(speedBytes * 1000f / (now - speedTime));
        speedBytes = 0;
        speedTime = now;
        return true;
    }
}
