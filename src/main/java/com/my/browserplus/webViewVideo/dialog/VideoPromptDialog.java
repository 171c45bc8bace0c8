/*
 * A modal confirm dialog that shows a message with OK and cancel buttons and reports the choice to
 * a Listener. onCreate sets the layout before initViews looks up its views, so the views exist
 * only once the dialog has been created. Each button closes the dialog first and then calls the
 * matching listener method.
 */
package com.my.browserplus.webViewVideo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormetra.publiccode.view.BaseDialog;
import com.my.browserplus.R;
import com.my.browserplus.utils.BrowserUtils;

public class VideoPromptDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private Listener listener;

    private TextView messageView;

    private Button confirmButton;

    private Button cancelButton;

    private ImageView iconView;

    /**
     * Only stored here, so callers can read it back after the choice.
     */
    public String url;


    public VideoPromptDialog(@NonNull Context context, Listener listener) {
        super(context, R.style.dialog_theme);
        this.context = context;
        this.listener = listener;
    }


    private void initViews() {

        messageView = findViewById(R.id.message);
        confirmButton = findViewById(R.id.ok_button);
        confirmButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        iconView = findViewById(R.id.icon);

        // The cast requires the icon to sit in a RelativeLayout; its left margin is set to 108 sp
        // converted to pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.leftMargin = BrowserUtils.spToPx(108);
    }

    /**
     * 对话框的回调
     */
    public interface Listener {
        void onCancel();
        void onConfirm();
    }


    private void handleConfirm() {
        dismiss();
        listener.onConfirm();
    }

    private void handleCancel() {
        dismiss();
        listener.onCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close it, so only the two buttons end it, and
        // each of them reaches the listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_prompt_confirm_layout);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                handleCancel();
                break;
            case R.id.ok_button:
                handleConfirm();
                break;
          default:
                break;
        }

    }



    public void setMessage(String message) {
        try {
            // Before onCreate has run, messageView is null; the exception is caught and logged and
            // the text is lost, so this must be called after the dialog is shown.
            messageView.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
