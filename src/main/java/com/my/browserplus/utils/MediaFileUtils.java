/*
 * Classifies paths and URLs by extension, saves web images to disk, sniffs an image's real format,
 * re-downloads cached files and prepares the m3u8 video cache. saveImage reports to a UiHandler
 * through loading, success and failure messages. For one image host, it re-saves the file under
 * the type returned by detectImageType. Network work runs on new threads that call Looper.prepare,
 * while base64 images are written on the caller's thread. downloadM3u8 resolves a storage root,
 * configures VideoCacheManager with it, and only then edits the stored download list.
 */
package com.my.browserplus.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.os.Message;

import com.media.cache.VideoCacheConfig;
import com.media.cache.model.VideoTaskItem;
import com.media.cache.VideoCacheManager;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.R;
import com.my.browserplus.entity.KeyValueEntity;
import com.my.browserplus.entity.VideoDownloadEntity;
import com.my.browserplus.webview.UiHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.UUID;

import video.download.db.DownloadDatabase;
import downloader.core.lib.config.AppContextProvider;

public class MediaFileUtils {
    /**
     * Case-sensitive suffix match, so "clip.MP4" returns false; a null path throws.
     */
    public static boolean isVideoFile(String filePath) {
        if (filePath.endsWith(".mp4") || filePath.endsWith(".avi") || filePath.endsWith(".rmvb")
                || filePath.endsWith(".rm") || filePath.endsWith(".3gp") || filePath.endsWith(".f4v")
                || filePath.endsWith(".mkv") || filePath.endsWith(".wmv")
                || filePath.endsWith(".mov")|| filePath.endsWith(".webm" )|| filePath.endsWith(".flv")
                || filePath.endsWith(".swf")) {
            return true;
        }
        return false;
    }

    /**
     * Uses contains instead of endsWith, so URLs with query strings still match; "h/x.mp4?t=1" is
     * true here but false in isVideoFile. ".m3u8" is accepted only here, and the ".rm" test also
     * matches any ".rmvb" address.
     */
    public static boolean isVideoUrl(String filePath) {
        if (filePath.contains(".mp4") || filePath.contains(".avi") || filePath.contains(".rmvb")
                || filePath.contains(".rm") || filePath.contains(".3gp") || filePath.contains(".f4v")
                || filePath.contains(".mkv") || filePath.contains(".wmv")
                || filePath.contains(".mov") || filePath.contains(".webm" )|| filePath.contains(".flv")
                || filePath.contains(".swf") || filePath.contains(".m3u8")) {
            return true;
        }
        return false;
    }

    public static boolean isAudioFile(String filePath) {
        if (filePath.endsWith(".mp3") || filePath.endsWith(".wma")) {
            return true;
        }
        return false;
    }

    /**
     * Like isVideoUrl, this matches the extension anywhere in the string, not only at the end.
     */
    public static boolean isAudioUrl(String filePath) {
        if (filePath.contains(".mp3") || filePath.contains(".wma")) {
            return true;
        }
        return false;
    }

    public static boolean isArchiveFile(String filePath) {
        // Case-sensitive suffix test on two extensions only.
        if (filePath.endsWith(".zip") || filePath.endsWith(".rar")) {
            return true;
        }
        return false;
    }

    public static boolean isDocumentFile(String filePath) {
        if (filePath.endsWith(".txt") || filePath.endsWith(".pdf") || filePath.endsWith(".xls")
                || filePath.endsWith(".xlsx") || filePath.endsWith(".ppt") || filePath.endsWith(".pptx")
                || filePath.endsWith(".doc") || filePath.endsWith("docx")) {
            return true;
        }
        return false;
    }

    public static boolean isApkFile(String filePath) {
        if (filePath.endsWith(".apk")) {
            return true;
        }
        return false;
    }

    /**
     * 保存图片
     *
     * @param avatarImg
     * @param destImageName     下载之后的文件名
     */
    public static void saveImage(final UiHandler avatarImg, final String referer, final String sourceImageUrl, final String destImageName) {
        // A null handler returns before any message is sent or any file is written.
        if (avatarImg == null) return;
        // The loading message goes out first on both branches, before any data is fetched or
        // decoded.
        avatarImg.sendEmptyMessage(R.id.loading_images);
        final KeyValueEntity keyValue = new KeyValueEntity();
        keyValue.setKey(sourceImageUrl);
        // The value is the part after the last slash, so "/a/b/c.jpg" gives "c.jpg". With no
        // slash, lastIndexOf returns -1 and the whole name is kept.
        keyValue.setValue(destImageName.substring(destImageName.lastIndexOf("/") + 1));
        // Only these three data-URI prefixes are decoded, and they run on the calling thread. The
        // success message and media scan happen only when saveBase64ToFile returns true; a false
        // result sends nothing more.
        if (sourceImageUrl.startsWith("data:image/jpeg;base64")
                || sourceImageUrl.startsWith("data:image/png;base64")
                || sourceImageUrl.startsWith("data:image/jpg;base64")) {
            if (FileUtils.saveBase64ToFile(sourceImageUrl, destImageName)) {
                Message msg = new Message();
                msg.what = R.integer.msg_download_img_success;
                msg.obj = keyValue;
                avatarImg.sendMessage(msg);
                MediaScannerConnection.scanFile(BrowserApplication.appContext, new String[]{destImageName}, null, null);
            }
        } else {
            new Thread(new Runnable() {
                public void run() {
                    // Prepares a Looper for this worker thread before the download starts.
                    Looper.prepare();
                    try {
                        InputStream input = FileUtils.getInputStream(sourceImageUrl, referer);
                        FileUtils.writeStreamToFile(destImageName, input);
                        // bdimg 的图片按实际格式重新保存
                        if (sourceImageUrl.contains("bdimg.com")) {
                            String type = detectImageType(destImageName);
                            // When the sniffed type is not the file's suffix, the first file is
                            // deleted. The image is then downloaded again into downloadDir under a
                            // random UUID name with that type. The success message still names the
                            // original file from keyValue, and only the new file is media-scanned.
                            if (!destImageName.endsWith(type)) {
                                File outputFile3 = new File(destImageName);
                                outputFile3.delete();
                                String newImagePath = AppConfig.downloadDir + UUID.randomUUID().toString() + "." + type;
                                InputStream input2 = FileUtils.getInputStream(sourceImageUrl, referer);
                                FileUtils.writeStreamToFile(newImagePath, input2);
                                MediaScannerConnection.scanFile(BrowserApplication.appContext, new String[]{newImagePath}, null, null);
                            }
                        }
                        Message msg = new Message();
                        msg.what = R.integer.msg_download_img_success;
                        msg.obj = keyValue;
                        avatarImg.sendMessage(msg);
                    } catch (Exception e) {
                        // Any exception during the download, the write or the re-save sends the
                        // fail message instead of success.
                        avatarImg.sendEmptyMessage(R.integer.msg_download_fail);
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 获取本地图片文件的类型
     * @param savePath
     * @return
     */
    public static String detectImageType(String savePath) {
        // The result has no leading dot, matching the endsWith test in saveImage; for example,
        // "x.png" ends with "png".
        try {
            FileInputStream fis = new FileInputStream(savePath);
            byte[] buf = new byte[10];
            // Makes a single read. If fewer than 10 bytes come back, for example from a tiny file,
            // the method falls back to "jpg".
            int count = fis.read(buf);
            fis.close();
            if (count != buf.length) {
                return "jpg";
            }
            // GIF is recognised by bytes 0 to 2 and PNG by bytes 1 to 3. Every other header, and
            // any read error, yields "jpg".
            byte b1 = buf[0];
            byte b2 = buf[1];
            byte b3 = buf[2];
            byte b4 = buf[3];
            byte b5 = buf[6];
            byte b6 = buf[7];
            byte b7 = buf[8];
            byte b8 = buf[9];
            //判断是否是gif
            if (b1 == 'G' && b2 == 'I' && b3 == 'F') return "gif";
            //判断是否是png
            if (b2 == 'P' && b3 == 'N' && b4 == 'G') return "png";
            return "jpg";
        } catch (Exception e) {
            return "jpg";
        }
    }

    /**
     * Replaces a file in the app's internal files directory by deleting it and downloading url
     * again with no referer. This runs on a new thread, so the caller returns at once. If the
     * download fails after the delete, the file stays missing and the error is only printed.
     */
    public static void refreshCachedFile(Context context, String url, String name) {
        final String url2 = url;
        final String name2 = name;
        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                String destFileName = "";
                try {
                    destFileName = context.getFilesDir() + File.separator + name2;
                    File file = new File(destFileName);
                    file.delete();
                    InputStream ins = FileUtils.getInputStream(url2, null);
                    FileUtils.writeStreamToFile(destFileName, ins);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static VideoTaskItem toVideoTaskItem(VideoDownloadEntity entity) {
        // Status 4 maps to task state 5, with the stored file size as the downloaded size. Every
        // other status maps to state 7 and is marked paused.
        VideoTaskItem item = new VideoTaskItem(entity.getOriginalUrl(), 1);
        if (entity.getStatus() == 4) {
            item.setTaskState(5);
            item.setDownloadSize(entity.getFileSize());
        } else {
            item.setTaskState(7);
            item.setIfPause(1);
        }
        item.setFileName(entity.getName());
        item.setFirstTimestamp(entity.getCreateTime());
        item.setDownloadTime(entity.getLastTimestamp());
        item.setFullScreenOrientation(entity.getFullScreenOrientation());
        return item;
    }

    public static void downloadM3u8(DownloadDatabase database) {
        String path;
        try {
            // When getExtraPath is null, the root is storageRoot, channelName and the package
            // name, joined with separators; otherwise it is getStoragePath.
            if (AppContextProvider.getInstance().getApp().getExtraPath() == null) {
                path = AppConfig.storageRoot + AppConfig.channelName + File.separator + AppContextProvider.getInstance().getApp().getPackageName() + File.separator;
            } else {
                path = AppContextProvider.getInstance().getApp().getStoragePath();
            }
        } catch(Exception e){
            // On failure, it runs setupDownloadConfig and retries the same lookup once. A second
            // failure leaves path empty, so the cache root becomes /m3u8Downloader.
            e.printStackTrace();
            BrowserUtils.setupDownloadConfig(BrowserApplication.getInstance());
            try {
                if (AppContextProvider.getInstance().getApp().getExtraPath() == null) {
                    path = AppConfig.storageRoot + AppConfig.channelName + File.separator + AppContextProvider.getInstance().getApp().getPackageName() + File.separator;
                } else {
                    path = AppContextProvider.getInstance().getApp().getStoragePath();
                }
            }catch (Exception e2){
                e.printStackTrace();
                path = "";
            }
        }
        try {
            // The default path already ends in a separator, so root /sdcard/ and package p give
            // /sdcard/haowangzhi/p//m3u8Downloader, which File normalises to a single slash.
            File flie = new File(path + "/m3u8Downloader");
            if (!flie.exists()) {
                flie.mkdirs();
            }

            // Network timeouts of 30,000, 30,000 and 60,000, with up to 3 concurrent tasks, and
            // invalid sources filtered out.
            VideoCacheConfig config = new VideoCacheManager.Builder(BrowserApplication.getInstance())
                    .setCacheRoot(flie)  //M3U8文件和ts文件保存路径
                    .setLogEnabled(false)
                    .setTimeout(30 * 1000, 30 * 1000, 60 * 1000) //设置网络超时参数
                    .setConcurrentCount(3)
                    .setFilterInvalidSource(true)
                    .build();

            VideoCacheManager.getInstance().initConfig(config);

            // The download list is edited only after the cache manager has been configured, and it
            // is skipped when no database is passed.
            if (database != null) {
                DownloadUtilKtKt.editDownloadVideoList(database);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
