/*
 * Full-screen dialog that asks whether to leave reading mode, styled for day or night. The
 * constructor sets the layout, wires the two buttons to an OnExitChoiceListener and applies the
 * theme. Prompt and button texts given through the setters are only stored, and they reach the
 * screen in show(). setOkText also switches the night flag and restyles the views at once.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.publiccode.R;

/**
 * 退出阅读模式的弹窗
 */
public class FictionExitDialog extends BaseDialog {

    /**
     * Both buttons call this directly without a null check, so it must be set before either button
     * is tapped.
     */
    private OnExitChoiceListener listener;
    private TextView promptView;
    private TextView okButton;
    private TextView noButton;
    /**
     * These hold the stored texts; null or empty leaves the layout's own text in place.
     */
    private String promptText;
    private String okText;
    private String noText;
    private View horizontalDivider;
    private View verticalDivider;
    private boolean nightMode = false;
    RelativeLayout rootLayout;
    private Context context;

    /**
     * requestWindowFeature has to come before setContentView. context must be stored before
     * bindViews, because applyTheme reads colors through it.
     */
    public FictionExitDialog(final Context context, boolean night) {
        super(context, R.style.MyDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        nightMode = night;
        setContentView(R.layout.fiction_exit_eadingmode);
        this.context = context;
        bindViews();
        applyWindowLayout();
    }


    private void bindViews() {
        noButton = (TextView) findViewById(R.id.tv_fiction_dialog_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        okButton = (TextView) findViewById(R.id.tv_fiction_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        });
        promptView = (TextView) findViewById(R.id.tv_fiction_exit_prompt);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_fiction);

        horizontalDivider = findViewById(R.id.view_hor);
        verticalDivider = findViewById(R.id.view_ver);
        applyTheme();

    }

    /**
     * Zero decor padding together with MATCH_PARENT width and height makes the dialog window cover
     * the whole screen.
     */
    private void applyWindowLayout() {
        final Window window = getWindow();
        final View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void show() {
        super.show();
        if (!TextUtils.isEmpty(promptText)) {
            promptView.setText(promptText);
        }

        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }
        if (!TextUtils.isEmpty(noText)) {
            noButton.setText(noText);
        }
    }

    public void setListener(OnExitChoiceListener listener) {
        this.listener = listener;
    }


    /**
     * Updates the night flag and restyles every view immediately; the text itself waits for the
     * next show().
     */
    public void setOkText(String text, boolean night) {
        this.okText = text;
        nightMode = night;
        applyTheme();
    }

    public void setPromptText(String text) {
        this.promptText = text;
    }

    /**
     * Swaps backgrounds and text colors between the day and night resources. It needs bindViews to
     * have run, since it touches every bound view.
     */
    public void applyTheme() {
        rootLayout.setBackgroundResource(nightMode ? R.drawable.fiction_exit_bg_night : R.drawable.fiction_exit_bg);
        int themeColor = nightMode ? R.color.fiction_view_bg_night : R.color.fiction_exit_n;
        horizontalDivider.setBackgroundResource(themeColor);
        verticalDivider.setBackgroundResource(themeColor);
        noButton.setBackgroundResource(nightMode ? R.drawable.exit_left_btn_bg_night : R.drawable.exit_left_btn_bg);
        okButton.setBackgroundResource(nightMode ? R.drawable.exit_right_btn_bg_night : R.drawable.exit_right_btn_bg);
        promptView.setTextColor(context.getResources().getColor(nightMode ? R.color.white : R.color.tv_setting_day));
        noButton.setTextColor(context.getResources().getColor(nightMode ? R.color.fiction_exit_n_night : R.color.fiction_exit_n));
        okButton.setTextColor(context.getResources().getColor(nightMode ? R.color.fiction_exit_y_night : R.color.fiction_exit_y));
    }


    /**
     * The ok button triggers onConfirm and the no button triggers onCancel; neither button
     * dismisses the dialog by itself.
     */
    public interface OnExitChoiceListener {
        void onConfirm();

        void onCancel();
    }
}
