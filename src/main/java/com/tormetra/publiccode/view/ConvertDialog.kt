/*
 * Non-cancellable dialog that offers a plain-text reading mode, with a checkbox image whose state
 * is saved as the auto-transcode preference. The layout is inflated once and wired in init. Each
 * show call sizes the window to 300 by 170 dp, centres it, and bumps a shown-count in
 * SettingsStore. Confirm calls the listener set through setConfirmBtnListener, closes the dialog,
 * stores the checkbox state and logs it. Cancel only closes the dialog and logs.
 */
package com.tormetra.publiccode.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import com.tormetra.publiccode.R
import com.tormetra.publiccode.util.BrowserUtils
import com.tormetra.publiccode.util.ImageUtil
import com.tormetra.publiccode.util.SettingsStore

/**
 * Each property searches the view tree by id on every access, and the non-null assertion throws if
 * the id is missing from the inflated layout.
 */
private val android.view.View.tv_content get() = findViewById<android.widget.TextView>(R.id.tv_content)!!
private val android.view.View.tv_cancel get() = findViewById<android.widget.TextView>(R.id.tv_cancel)!!
private val android.view.View.tv_confirm get() = findViewById<android.widget.TextView>(R.id.tv_confirm)!!
private val android.view.View.iv_checked get() = findViewById<android.widget.ImageView>(R.id.iv_checked)!!
/**
 * 是否进入纯文本阅读模式弹窗
 */
class ConvertDialog(context: Context) : BaseDialog(context, R.style.DialogTheme) {
    interface ConfirmListener {
        fun onConfirm()
    }
    private var confirmListener: ConfirmListener? = null
    @field:SuppressLint("InflateParams")
    private val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_novel_conver, null)
    private var checked = false //处理小说自动转码弹窗默认选中项
    init {
        // The box starts checked. init does not call setChecked, so the icon comes from the layout
        // until the first toggle or setChecked call.
        checked = true
        setCancelable(false)
        contentView.apply {
            tv_content.text = "进入纯文本阅读模式，享受智能拼页、语音朗读、字号行距调整、夜间护眼等功能"
            tv_cancel.setOnClickListener {
                dismiss()
                BrowserUtils.recordUserAction(context, "novel_autotranscode_dialog", "取消")
            }
            // The listener runs before dismiss and before the preference is saved.
            tv_confirm.setOnClickListener {
                confirmListener?.onConfirm()
                dismiss()
                SettingsStore.setNovelAutoTranscode(context, checked)
                if (checked){
                    BrowserUtils.recordUserAction(context, "novel_autotranscode_dialog", "默认进入")
                }else{
                    BrowserUtils.recordUserAction(context, "novel_autotranscode_dialog", "默认不进入")
                }
            }
            iv_checked.setOnClickListener {
                setChecked(!checked)
            }
        }
        setContentView(contentView)

    }

    private fun updateWindowSize(){
        val dialogWindow: Window = window!!
        val lp: WindowManager.LayoutParams = dialogWindow.attributes
        lp.width = BrowserUtils.dpToPx(context, 300)
        lp.height = BrowserUtils.dpToPx(context, 170)
        window?.setGravity(Gravity.CENTER)
        window?.attributes = lp
    }

    override fun show() {
        updateWindowSize()
        SettingsStore.incrementAutoTranscodeDialogCount(context)
        super.show()
    }

    /**
     * Keeps checked and the icon in step: the _s drawable marks the checked state, the other
     * drawable marks unchecked.
     */
    fun setChecked(isChecked: Boolean){
        if (isChecked){
            this.checked = true
            ImageUtil.setImageRes(contentView.iv_checked, R.drawable.novelread_selected_s)
        }else{
            this.checked = false
            ImageUtil.setImageRes(contentView.iv_checked, R.drawable.novelread_selected)
        }
    }

    fun setConfirmBtnListener(listener: ConfirmListener){
        this.confirmListener = listener
    }
}
