/*
 * Moves saved video records from the cache directory into the download database on a background
 * thread. Each cache subfolder's video.config JSON becomes a VideoTaskItem, or the whole folder is
 * removed when its status is -1. Config files are deleted once read, so later runs skip folders
 * already handled.
 */
package com.my.browserplus.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.media.cache.VideoCacheManager
import com.media.cache.model.VideoTaskItem
import com.my.browserplus.entity.VideoDownloadEntity
import video.download.db.DownloadDatabase
import java.io.File
import kotlin.concurrent.thread
import kotlin.io.deleteRecursively
import kotlin.io.readText

/**
 * 读取视频列表，编辑成下载任务列表
 */
fun editDownloadVideoList(downloadDao: DownloadDatabase) {
    val gson: Gson = GsonBuilder().create()
    // The function returns at once, and records are saved later on this worker thread.
    thread {
        try {
            val cacheManager: VideoCacheManager = VideoCacheManager.getInstance()
            val cachePath: String = cacheManager.getCachePath()
            // This is null when the path is missing or not a directory, which leaves nothing to
            // import.
            val listFiles: Array<File>? = File(cachePath).listFiles()
            if (listFiles != null) {
                // Sorting by path saves tasks in folder-name order.
                listFiles.sort()
                for (file: File in listFiles) {
                    val configFile: File = File(file, "video.config")
                    if (configFile.exists()) {
                        val json: String = configFile.readText()
                        if (json.isNotEmpty()) {
                            val downloadEntity: VideoDownloadEntity? =
                                gson.fromJson<VideoDownloadEntity>(
                                    json,
                                    VideoDownloadEntity::class.java
                                )
                            if (downloadEntity != null) {
                                // Status -1 deletes the whole folder, config file included.
                                if (downloadEntity.status == -1) {
                                    file.deleteRecursively()
                                } else {
                                    val task: VideoTaskItem =
                                        MediaFileUtils.toVideoTaskItem(downloadEntity)
                                    downloadDao.saveVideoTask(task)
                                }
                            }
                        }
                        // This also runs when the JSON was empty or parsed to null; after a folder
                        // delete it finds nothing.
                        configFile.deleteRecursively()
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure ends the scan, leaving later folders and their config files for the next
            // call.
            e.printStackTrace()
        }
    }
}
