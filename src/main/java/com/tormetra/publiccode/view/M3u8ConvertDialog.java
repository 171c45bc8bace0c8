/*
 * Runs an M3u8Converter job on a background thread while a non-cancelable dialog shows its
 * progress, success or failure. startConvert records a usage event, inflates and shows the dialog,
 * then starts the worker, which reports back through the M3u8Listener callbacks. Each callback
 * only posts a Message to ConvertHandler, so every view update runs on the handler's looper thread
 * instead of the worker. After success or failure the handler schedules a dismiss one second
 * later, and on success it also calls the ConvertListener with 3.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.convertm3u8.M3u8Converter;
import com.tormetra.publiccode.convertm3u8.M3u8Listener;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.ImageUtil;

import java.lang.ref.WeakReference;

public class M3u8ConvertDialog implements M3u8Listener {
    /**
     * Because this is a field initializer, the handler binds to the Looper of the thread that
     * constructs this object, and that thread must have a Looper.
     */
    private final ConvertHandler handler = new ConvertHandler(this);
    private ConvertListener listener;
    private BaseDialog dialog;
    private Context context;
    private String url;
    private TextView statusText;
    private TextView proposeText;
    private ImageView errorIcon;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private String progressPrefix;
    private ProgressBar progressBar;

    @Override
    public void onComplete(String retJson) {
        // obtainMessage takes a Message from the shared pool. what 3 marks success, and obj
        // carries the result JSON that is later passed to the status recorder.
        Message message = handler.obtainMessage();
        message.what = 3;
        message.obj = retJson;
        handler.sendMessage(message);
    }

    @Override
    public void onProgress(int progress) {
        Message message = handler.obtainMessage();
        message.what = 2;
        // The int is autoboxed to an Integer here and cast back in handleMessage.
        message.obj = progress;
        handler.sendMessage(message);
    }

    @Override
    public void onError(String error) {
        Message message = handler.obtainMessage();
        message.what = 4;
        message.obj = error;
        handler.sendMessage(message);
    }

    @Override
    public void onCancel() {
        handler.sendEmptyMessage(6);
    }

    public void startConvert(Context context, String url, String savePath, String handleId, ConvertListener listener) {
        BrowserUtils.recordConvertStatus(context, "m3u8_use", handleId);
        dialog = new BaseDialog(context, R.style.DialogTheme);
        dialog.setCancelable(false);
        this.url = url;
        this.context = context;
        View view = ImageUtil.inflateView(context, R.layout.dialog_m3u8);
        progressBar = view.findViewById(R.id.progress);
        proposeText = view.findViewById(R.id.tv_propose);
        statusText = view.findViewById(R.id.tv_convertfair);
        errorIcon = view.findViewById(R.id.iv_error);
        loadingLayout = view.findViewById(R.id.ll_convertling);
        errorLayout = view.findViewById(R.id.ll_convert_error);
        // The layout's initial text is kept as a prefix, so each update rebuilds the label from
        // scratch: the prefix plus 42 gives the prefix followed by "42%", instead of appending to
        // the previous label.
        progressPrefix = proposeText.getText().toString();
        this.listener = listener;
        dialog.setContentView(view);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                try {
                    M3u8Converter.convert(url, savePath,handleId,M3u8ConvertDialog.this);
                } catch (Exception e) {
                    // An exception from the conversion is routed through onStart, which posts
                    // message 4, so the dialog switches to the failure view and records the
                    // handleId.
                    onStart(handleId);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onStart(String handleId) {
        Message message = handler.obtainMessage();
        message.what = 4;
        message.obj = handleId;
        handler.sendMessage(message);
    }

    private static class ConvertHandler extends Handler {
        /**
         * A weak reference means queued messages do not keep this object alive, and once it is
         * collected, any remaining messages are ignored.
         */
        WeakReference<M3u8ConvertDialog> dialogRef;

        public ConvertHandler(M3u8ConvertDialog dialog) {
            dialogRef = new WeakReference<M3u8ConvertDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            M3u8ConvertDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (dialog.dialog != null && !dialog.dialog.isShowing()) {
                        dialog.dialog.show();
                    }
                    break;
                case 2:
                    ImageUtil.setViewVisibility(dialog.loadingLayout, View.VISIBLE);
                    ImageUtil.setViewVisibility(dialog.errorLayout, View.GONE);
                    int progress = (Integer) msg.obj;
                    dialog.progressBar.setProgress(progress);
                    dialog.proposeText.setText(dialog.progressPrefix + progress + "%");
                    break;
                case 3:
                    dialog.listener.onStateChanged(3);
                    ImageUtil.setViewVisibility(dialog.loadingLayout, View.GONE);
                    ImageUtil.setViewVisibility(dialog.errorLayout, View.VISIBLE);
                    ImageUtil.setImageRes(dialog.errorIcon, R.drawable.m3u8_successful);
                    dialog.statusText.setText("m3u8文件转换完成");
                    // The one-second delay keeps the success icon and text visible before message
                    // 6 dismisses the dialog.
                    sendEmptyMessageDelayed(6, 1000);
                    BrowserUtils.recordConvertStatus(dialog.context, "m3u8_converted", msg.obj.toString());
                    break;
                case 4:
                    ImageUtil.setViewVisibility(dialog.loadingLayout, View.GONE);
                    ImageUtil.setViewVisibility(dialog.errorLayout, View.VISIBLE);
                    ImageUtil.setImageRes(dialog.errorIcon, R.drawable.m3u8_error);
                    dialog.statusText.setText("m3u8文件转换失败");
                    BrowserUtils.recordConvertStatus(dialog.context, "m3u8_Errored", msg.obj.toString());
                    // The failure view stays visible for the same one-second delay before message
                    // 6 closes the dialog.
                    sendEmptyMessageDelayed(6, 1000);
                    break;
                case 6:
                    dialog.dialog.dismiss();
                    break;
                case 7:
                    BrowserUtils.recordConvertStatus(dialog.context, "m3u8_TsError", msg.obj.toString());
                    break;
            }
        }
    }

    public interface ConvertListener {
        void onStateChanged(int status);
    }
}
