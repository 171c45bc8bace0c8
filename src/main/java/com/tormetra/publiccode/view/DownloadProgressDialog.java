/*
 * A cancelable dialog that shows a download status line, with a close button that dismisses it and
 * a cancel control that forwards to a CacheCancelListener. onCreate sets the layout and binds the
 * views, and setCacheState then rewrites the status text from an integer state code. show and
 * dismiss catch and print any exception, so callers need not wrap them.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormetra.publiccode.R;

/**
 * 显示下载进度的dialog
 */
public class DownloadProgressDialog extends BaseDialog {
    private TextView tv1;
    private Context context;
    public CacheCancelListener listener;

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DownloadProgressDialog(@NonNull Context context) {
        super(context, R.style.my_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.download_dialog_show_progress);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // bindViews looks views up in this dialog's content, so it has to come after
        // setContentView or every lookup would find nothing.
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.download_dialog_show_progress_iv_close).setOnClickListener(this::onCloseClick);
        tv1 = (TextView) this.findViewById(R.id.download_dialog_show_progress_tv1);
        this.findViewById(R.id.download_dialog_show_progress_tv2).setOnClickListener(this::onCancelClick);
    }

    /**
     * With no listener set, a cancel tap does nothing and the dialog stays open.
     */
    private void onCancelClick(View v) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * tv1 is bound only in onCreate, which runs when the dialog is first shown, so states passed
     * before that are dropped rather than stored for later.
     */
    public void setCacheState(int state) {
        if (tv1 == null) {
            return;
        }
        String desc = "";
        // States 5, 6 and 7 each get their own fixed text, and every other value, including
        // negative ones, falls through to the default text.
        switch (state) {
            case 5:
                desc = "缓存完成，";
                break;
            case 6:
                desc = "缓存失败，";
                break;
            case 7:
                desc = "暂停缓存，";
                break;
            default:
                desc = "正在缓存，";
                break;
        }
        if (!TextUtils.isEmpty(desc)) {
            tv1.setText(desc);
        }
    }

    public void setCancelListener(CacheCancelListener listener) {
        this.listener = listener;
    }

    public interface CacheCancelListener {
        public void onCancel();
    }
}
