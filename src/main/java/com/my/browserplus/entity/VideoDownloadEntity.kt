/*
 * Holds one video download task's state and carries it between components as a Parcelable;
 * toString gives a JSON dump of every field. The primary constructor takes every task field. The
 * parcel constructor reads them back in the exact order writeToParcel writes them, with status
 * read last. status is the only mutable field: once it is set to -1 it stays there, and setting it
 * to -1 drops the stored callback.
 */
package com.my.browserplus.entity

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class VideoDownloadEntity(
    val originalUrl:String,
    val name: String,
    // 章节名称
    private val subName: String,
    // 真实视频地址
    private val redirectUrl: String,
    // 文件总大小
    val fileSize: Long,
    // 已下载大小
    private val currentSize: Long,
    // 当前进度
    private val currentProgress: Double,
    // 当前网速
    private val currentSpeed: String,
    private val tsSize:Int,
    // 此条下载任务创建的时间
    val createTime: Long,
    // 0 未选择 1 已选择
    private val isSelect: Int,
    val lastTimestamp: Long,
    private val connectType: Int,
    private val ifPause:Int,
    val fullScreenOrientation: Int,
    private val isClickVideoPause:Int,
    private val retryCount:Int  ):Parcelable {

    companion object CREATOR : Parcelable.Creator<VideoDownloadEntity> {
        override fun createFromParcel(parcel: Parcel): VideoDownloadEntity {
            return VideoDownloadEntity(parcel)
        }

        override fun newArray(size: Int): Array<VideoDownloadEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads must mirror writeToParcel field for field, since a missing or reordered read shifts
     * every later value onto the wrong field or type. Null strings come back as empty strings.
     */
    constructor(
        parcel: Parcel
    ) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readLong(),
        parcel.readDouble(),
        parcel.readString()?:"",
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
        // status is not a constructor parameter, so it is read after the seventeen others. It goes
        // through the setter, which accepts any value here because the starting value is 0.
        this.status = parcel.readInt()
    }

    /**
     * Puts every field, status included, under its property name, so the result can be parsed back
     * as a JSON object.
     */
    override fun toString(): String {
        val jsonObj = JSONObject()

        try {
            jsonObj.put("originalUrl", originalUrl)
            jsonObj.put("name", name)
            jsonObj.put("subName", subName)
            jsonObj.put("redirectUrl", redirectUrl)
            jsonObj.put("fileSize", fileSize)
            jsonObj.put("currentSize", currentSize)
            jsonObj.put("currentProgress", currentProgress)
            jsonObj.put("currentSpeed", currentSpeed)
            jsonObj.put("tsSize", tsSize)
            jsonObj.put("createTime", createTime)
            jsonObj.put("isSelect", isSelect)
            jsonObj.put("lastTimestamp", lastTimestamp)
            jsonObj.put("connectType", connectType)
            jsonObj.put("ifPause", ifPause)
            jsonObj.put("fullScreenOrientation", fullScreenOrientation)
            jsonObj.put("isClickVideoPause", isClickVideoPause)
            jsonObj.put("retryCount", retryCount)
            jsonObj.put("status", status)

        } catch (e: Exception) {

        }

        return jsonObj.toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalUrl)
        parcel.writeString(name)
        parcel.writeString(subName)
        parcel.writeString(redirectUrl)
        parcel.writeLong(fileSize)
        parcel.writeLong(currentSize)
        parcel.writeDouble(currentProgress)
        parcel.writeString(currentSpeed)
        parcel.writeInt(tsSize)
        parcel.writeLong(createTime)
        parcel.writeInt(isSelect)
        parcel.writeLong(lastTimestamp)
        parcel.writeInt(connectType)
        parcel.writeInt(ifPause)
        parcel.writeInt(fullScreenOrientation)
        parcel.writeInt(isClickVideoPause)
        parcel.writeInt(retryCount)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: from 2, setting 5 gives 5; setting -1 gives -1 and clears callback; a later set of
     * 3 leaves -1. Setting -1 again still clears callback.
     */
    var status = 0
        set(value) {
            if (field != -1) // 只有正常状态才能改变列表状态。
                field = value // 状态一旦为-1，便不再改变。
            if (value == -1) // 状态置为-1时清除回调。
                callback = null

        }



    /**
     * Set to null by the status setter whenever -1 is assigned.
     */
    private var callback: (() -> Unit)? = null



}
