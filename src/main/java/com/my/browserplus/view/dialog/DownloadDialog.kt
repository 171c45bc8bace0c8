/*
 * Shows a bottom-anchored, full-width confirmation dialog and reports the choice through a
 * Listener. The singleton keeps the latest dialog in one field, which both button handlers
 * dismiss. Only the confirm button calls onConfirm, and only after dismissing.
 */
package com.my.browserplus.view.dialog

import android.app.Activity
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.tormetra.publiccode.view.BaseDialog
import kotlin.jvm.JvmStatic
import org.adblockplus.libadblockplus.R

/**
 * 确认下载弹框
 */
object DownloadDialog {
    /**
     * This is replaced on every show call and stays set after dismissal.
     */
    private var currentDialog: BaseDialog? = null

    /**
     *  [activity] Activity
     *  [mListener]  视图点击监听
     */

    @JvmStatic
    fun show(activity: Activity?, mListener: Listener) {
        // A missing or finishing activity gets no dialog and no callback.
        if (activity == null || activity.isFinishing()) {
            return
        }
        currentDialog = BaseDialog(activity, R.style.MyDialogStyle)
        // Back press and outside taps cannot close the dialog, so a button is the only way out.
        currentDialog!!.setCancelable(false)
        currentDialog!!.show()

        val window: Window? = currentDialog!!.getWindow()
        if (window != null) {
            val wm: WindowManager = activity.getWindowManager()
            val d: Display? = wm.getDefaultDisplay()
            val lp: WindowManager.LayoutParams? = window.getAttributes()
            //设置宽度
            val screenWidth: Double = d!!.getWidth().toDouble()
            // The factor 1.00 keeps the full screen width, so 1080 px stays 1080.
            lp!!.width = (screenWidth * 1.00).toInt()
            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawable(null)
            window.setAttributes(lp)
            // The layout is attached after show(), so the buttons can only be looked up from this
            // window after this point.
            window.setContentView(R.layout.dialog_download)
            window.setWindowAnimations(R.style.mystyle)


            val cancelButton: TextView = window.findViewById(R.id.btn_cancel)!!
            val confirmButton: Button = window.findViewById(R.id.btn_confirm)!!

            cancelButton.setOnClickListener(View.OnClickListener {
                currentDialog!!.dismiss()
            })

            confirmButton.setOnClickListener(View.OnClickListener {
                currentDialog!!.dismiss()
                // Dismissal comes first, so the listener runs while the dialog is already closing.
                mListener.onConfirm()
            })
        }
    }

    interface Listener {
        fun onConfirm()
    }

}
