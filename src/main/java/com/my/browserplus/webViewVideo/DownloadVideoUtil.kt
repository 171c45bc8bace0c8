/*
 * Shows two dialogs for a web video player and finds cached copies of a video. The cache dialog
 * builds a VideoTaskItem from the page URL and title and posts it as a VideoTaskEvent. The capture
 * dialog grabs the player's current texture frame, shows it, and writes copies to image files on
 * background threads. The singleton keeps the last dialog of each kind, the current screenshot,
 * and a flag that makes dismissal click the bottom layout again. The screenshot is recycled on
 * dismiss, so each save handler copies it first.
 */
package com.my.browserplus.webViewVideo

import android.app.Activity
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.jzvd.Jzvd

import com.tormetra.publiccode.util.AnalyticsReporter
import com.tormetra.publiccode.util.AppConfig
import com.tormetra.publiccode.view.BaseDialog
import com.media.cache.VideoCacheManager
import com.media.cache.model.VideoTaskItem
import com.media.cache.util.VideoUrlUtil
import com.my.browserplus.R
import com.my.browserplus.event.NotifyEvent
import com.my.browserplus.event.VideoTaskEvent
import com.my.browserplus.utils.AdManager
import com.my.browserplus.utils.FileUtils
import com.my.browserplus.utils.MediaFileUtils
import com.my.browserplus.utils.AppConfig as PathConstants
import com.my.browserplus.utils.PreferenceUtils
import com.my.browserplus.utils.BrowserUtils.getNetworkState
import com.my.browserplus.utils.media.FileOperator
import com.my.browserplus.utils.BrowserUtils.toPixels

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.UUID

import kotlin.concurrent.thread
import kotlin.jvm.JvmStatic

/**
 * 下载控件工具
 */
object DownloadVideoUtil {
    /**
     * Frame taken from the player's texture view in showScreenCaptureDialog, then shown in
     * iv_image and recycled and nulled by the dismiss listener. Save handlers copy it on the UI
     * thread before starting their thread, so recycling this original does not touch the bitmap
     * being written.
     */
    private var screenshot: Bitmap? = null
    /**
     * Reset to false on every capture and set true only for source 4. In that case the layout was
     * clicked when the dialog opened, and the dismiss listener clicks it again.
     */
    private var performClickOnDismiss = false
    private var captureDialog: BaseDialog? = null//截图对话框
    private var downDialog: BaseDialog? = null//下载对话框

    /**
     * 显示下载对话框
     * @param mode   1-居中显示 其他-底部显示
     */
    @JvmStatic
    fun showDownloadDialog(activity: Activity?, videoUrl: String, title: String, mode: Int, source:Int) {
        // A null or finishing activity shows nothing and leaves downDialog unchanged.
        if (activity == null || activity.isFinishing) {
            return
        }
        //没有SD卡
        if (!FileUtils.isSdCardMounted()) {
            Toast.makeText(activity, activity.getString(R.string.need_sdcard), Toast.LENGTH_SHORT).show()
            return
        }
        // Read as three states here: null is no network (toast and return), true is Wi-Fi, and
        // false is a non-Wi-Fi connection that adds the warning row and the wait-for-Wi-Fi choice.
        val isWifi: Boolean? = getNetworkState(activity)
        //无网络
        if (isWifi == null) {
            Toast.makeText(activity, "无网络,联网后重试", Toast.LENGTH_SHORT).show()
            return
        }
        // Each call replaces downDialog. The click listeners read the field with !! when clicked,
        // so they act on whichever dialog was created last.
        downDialog = BaseDialog(activity, org.adblockplus.libadblockplus.R.style.MyDialogStyle)
        downDialog!!.setCancelable(false)
        downDialog!!.show()
        val dialogWindow = downDialog!!.getWindow()
        dialogWindow?.run {
            val windowManager = activity.windowManager
            val display = windowManager.defaultDisplay
            val lp = attributes
            // Mode 1 gives a fixed 360 width centred on screen. Any other mode uses the full
            // display width and sits at the bottom.
            if (mode == 1) {
                lp.width = toPixels(360)
                setGravity(Gravity.CENTER)
            } else{
                lp.width = (display.width * 1.0).toInt()
                setGravity(Gravity.BOTTOM)
            }

            // The non-Wi-Fi layout shows rl_notify and btn_cancel and gets 214 instead of 178.
            lp.height = if (isWifi) toPixels(178) else toPixels(214)
            attributes = lp
            // The views are looked up only after the content view is set. Each !! throws if the
            // layout lacks that id.
            setContentView(R.layout.download_video_dialog)
            setWindowAnimations(org.adblockplus.libadblockplus.R.style.mystyle)  //添加动画
            val tv_name = findViewById<TextView>(R.id.tv_name)!!
            val tv_filename = findViewById<TextView>(R.id.tv_filename)!!
            val rl_notify = findViewById<RelativeLayout>(R.id.rl_notify)!!
            val bt_cancel = findViewById<Button>(R.id.bt_cancel)!!
            val bt_sure = findViewById<Button>(R.id.bt_sure)!!
            val btn_cancel = findViewById<TextView>(R.id.btn_cancel)!!
            val rl_size = findViewById<RelativeLayout>(R.id.rl_size)!!
            val tv_notify = findViewById<TextView>(R.id.tv_notify)!!
            tv_name.setText("缓存提示")
            bt_sure.setText("确认缓存")
            // The size row is hidden in both network cases.
            rl_size.visibility = View.GONE
            btn_cancel.setOnClickListener {
                downDialog!!.cancel()
            }

            // 创建DTO信息
            val videoTaskItem: VideoTaskItem = createVideoTaskItem(videoUrl, title)
            // The caller's source value travels in fullScreenOrientation and reaches both posted
            // events.
            videoTaskItem.fullScreenOrientation = source//来源
            tv_filename.setText(title)
            if (isWifi) {
                rl_notify.visibility = View.GONE
                btn_cancel.visibility = View.GONE
                bt_cancel.setText("取消")
            } else {
                rl_notify.visibility = View.VISIBLE
                btn_cancel.visibility = View.VISIBLE
                tv_notify.setText("当前为非WIFI网络，确认缓存吗？")
                bt_cancel.setText("等待WIFI时缓存")
            }
            // On Wi-Fi this only closes the dialog. Off Wi-Fi it also posts ClickWaitWifiDownload
            // with the same task item.
            bt_cancel.setOnClickListener {
                downDialog!!.cancel()
                if (!isWifi) {
                    VideoTaskEvent.post("ClickWaitWifiDownload", videoTaskItem)
                }
            }

            // When shouldShowVideoToday is true, the event is logged and the splash ad is
            // requested first. ClickDownload is posted in every case after the dialog closes.
            bt_sure.setOnClickListener {
                if (AppConfig.shouldShowVideoToday(activity)) {
                    //广告显示
                    AnalyticsReporter.onEventWithLabel(activity,"video_click","download")
                    AdManager.getInstance().showSplashAd(activity, 6)
                }
                downDialog!!.cancel()
                VideoTaskEvent.post("ClickDownload", videoTaskItem)
            }
        }
    }

    /**
     * 创建DTO信息
     */
    @JvmStatic
    fun createVideoTaskItem(videoUrl: String, title: String): VideoTaskItem {
        val videoTaskItem = VideoTaskItem(videoUrl, 1)
        // getCachedMp4File builds the mp4 file name from this fileName.
        videoTaskItem.fileName = title
        return videoTaskItem
    }

    /**
     * 是否存在缓存
     */
    @JvmStatic
    fun getCachedVideoFile(videoDownloadEntity: VideoTaskItem): File? {
        // Both lookups derive the folder name from the URL in the same way, so they look in the
        // same directory.
        val saveDir: String? = VideoUrlUtil.urlToFileName(videoDownloadEntity.url)
        // downloadM3u8(null) is called only when the cache path is null or empty, before the path
        // is read again below.
        if (VideoCacheManager.getInstance().cachePath.isNullOrEmpty()) {
            MediaFileUtils.downloadM3u8(null)
        }
        val file = File(VideoCacheManager.getInstance().cachePath, saveDir)
        val file2 = if (videoDownloadEntity.url.toLowerCase(Locale.getDefault()).split("\\?".toRegex()).toTypedArray()[0].endsWith(".m3u8")) {
            File(file, "localPlayList.m3u8")
        } else {
            File(file, "1")
        }
        // Null means no cached file exists at the expected place.
        return if (file2.exists()) {
            file2
        } else {
            null
        }
    }

    /**
     * 是否存在mp4文件
     */
    @JvmStatic
    fun getCachedMp4File(videoDownloadEntity: VideoTaskItem): File? {
        val saveDir: String? = VideoUrlUtil.urlToFileName(videoDownloadEntity.url)
        if (VideoCacheManager.getInstance().cachePath.isNullOrEmpty()) {
            MediaFileUtils.downloadM3u8(null)
        }
        val file = File(VideoCacheManager.getInstance().cachePath, saveDir)
        var titleName: String =  videoDownloadEntity.fileName
        // Slashes become dashes so the title cannot add directory levels. For example, "a/b" gives
        // "a-b.mp4" inside the URL's cache folder.
        titleName = titleName.replace("/", "-") + ".mp4"
        val file2 = File(file, titleName)
        return if (file2.exists()) {
            file2
        } else {
            null
        }
    }

    /**
     * 显示截取图片------------------------------------------------------------------------------------------------
     */
    @JvmStatic
    fun showScreenCaptureDialog(
        activity: Activity?,
        start_layout_bottom: RelativeLayout,
        source: Int,
        myJzvdStd: MyJzvdStd
    ) {
        if (activity == null || activity.isFinishing) {
            return
        }

        // Replaces captureDialog. The close and confirm buttons dismiss through this field.
        captureDialog = BaseDialog(activity, R.style.translucent_dialog)
        captureDialog!!.show()
        val dialogWindow = captureDialog!!.getWindow()
        dialogWindow?.run {
            val windowManager = activity.windowManager
            val display = windowManager.defaultDisplay
            val lp = attributes
            // The window fills the whole display, so the dialog covers the player.
            lp.width = (display.width * 1.0).toInt()
            lp.height = (display.height * 1.0).toInt()
            attributes = lp
            setContentView(R.layout.screen_capture_dialog)
            val confirm_btn = findViewById<RelativeLayout>(R.id.confirm_btn)!!
            confirm_btn.setOnClickListener {
                captureDialog!!.dismiss()
            }
            val btn_share = findViewById<RelativeLayout>(R.id.btn_share)!!
            btn_share.setOnClickListener {

            }
            val iv_image = findViewById<ImageView>(R.id.iv_image)!!
            // When FULLSCREEN_ORIENTATION equals 1, the image box is tall (220 wide, 386 high).
            // Otherwise the two sizes are swapped.
            if (Jzvd.FULLSCREEN_ORIENTATION == 1) {
                iv_image.layoutParams.height = toPixels(386)
                iv_image.layoutParams.width = toPixels(220)
            } else {
                iv_image.layoutParams.height = toPixels(220)
                iv_image.layoutParams.width = toPixels(386)
            }
            val btn_copy = findViewById<TextView>(R.id.btn_copy)!!
            val btn_save = findViewById<TextView>(R.id.btn_save)!!
            val btn_close = findViewById<ImageView>(R.id.btn_close)!!
            btn_close.setOnClickListener {
                captureDialog!!.dismiss()
            }
            btn_copy.setOnClickListener(View.OnClickListener {
                if (!FileUtils.isSdCardMounted()) {
                    Toast.makeText(activity, activity.getString(R.string.need_sdcard), Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }
                // The button is relabelled and made unclickable before the write starts, so later
                // taps start no second write, whatever the write's outcome.
                btn_copy.text = "已存入图片管理"
                btn_copy.setBackgroundResource(R.drawable.shape_dialog_v_rrectangle_bg)
                btn_copy.isClickable = false
                // Null when there is no screenshot. saveBitmap then returns false and writes
                // nothing.
                val bitmap = screenshot?.let { it.copy(it.config, false) }
                thread {
                    // The path is built by plain concatenation, so downloadDir needs a trailing
                    // separator for the file to land inside it.
                    val path: String? = PathConstants.downloadDir + UUID.randomUUID().toString() + ".jpg"
                    val saveFile = File(path)
                    saveBitmap(bitmap, saveFile)
                    bitmap?.recycle()
                    // The scan and the image-notice preference run whether or not the save
                    // succeeded.
                    FileOperator.scanFile(activity, path)
                    PreferenceUtils.setShowImgNotice(activity, true)
                    // NotifyEvent is posted back on the UI thread once the background work ends.
                    activity.runOnUiThread {
                        NotifyEvent.post()
                    }
                }
            })
            btn_save.setOnClickListener {
                if (!FileUtils.isSdCardMounted()) {
                    Toast.makeText(activity, activity.getString(R.string.need_sdcard), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                btn_save.text = "保存成功"
                btn_save.setBackgroundResource(R.drawable.shape_dialog_v_rrectangle_bg)
                btn_save.isClickable = false
                val bitmap = screenshot?.let { it.copy(it.config, false) }
                thread {
                    // The DCIM/Camera folder under storageRoot is created when it is missing,
                    // before the file path inside it is used.
                    val folder: String? = PathConstants.storageRoot + "DCIM/Camera"
                    val direct = File(folder)
                    if (!direct.exists()) {
                        direct.mkdirs()
                    }
                    val path: String? = PathConstants.storageRoot + "DCIM/Camera/" + UUID.randomUUID().toString() + ".jpg"
                    val saveFile = File(path)
                    saveBitmap(bitmap, saveFile)
                    bitmap?.recycle()
                    FileOperator.scanFile(activity, path)
                }
            }
            // Both dismiss buttons lead here. The screenshot is recycled and cleared after the
            // optional second click, so a new capture starts empty.
            captureDialog!!.setOnDismissListener {
                if (performClickOnDismiss) {
                    start_layout_bottom.performClick()
                }
                //清除图片
                if (screenshot != null) {
                    screenshot!!.recycle()
                    screenshot = null
                }
            }
            performClickOnDismiss = false
            // For source 4 the bottom layout is clicked now and again when the dialog is
            // dismissed.
            if (source == 4) {
                performClickOnDismiss = true
                start_layout_bottom.performClick()
            }
            //获取截图------------------------------------------------------------------------------------------------------------------------
            screenshot = myJzvdStd.textureView.getBitmap()
            if (!screenshot!!.isRecycled) {
                iv_image.setImageBitmap(screenshot)
            }

        }
    }

    /**
     * 保存截图
     */
    fun saveBitmap(bitmap: Bitmap?, file: File?): Boolean {
        // A null bitmap returns false without opening or creating the file.
        if (bitmap == null) return false
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(file)
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (out != null) {
                try {
                    // A failed close is only printed. After a successful write the method still
                    // returns true.
                    out.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }


}
