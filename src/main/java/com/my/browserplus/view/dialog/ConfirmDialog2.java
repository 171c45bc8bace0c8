/*
 * Builds a confirm/cancel dialog from the dialog_aux_confirm2 layout and reports the user's choice
 * to a DialogListener. The setters store the title, button labels and message in fields.
 * initViews, which runs from onCreate, copies them onto the views; only setMessage also updates a
 * view that already exists. There are two pairs of buttons, and each pair maps to the same cancel
 * or confirm callback. Tapping the root layout closes the dialog with a toast and no callback.
 */
package com.my.browserplus.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.browserplus.R;
import com.tormetra.publiccode.view.BaseDialog;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.utils.BrowserUtils;

public class ConfirmDialog2 extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout rootLayout;
    private String title;
    /**
     * These defaults are used when setCancelText or setConfirmText is not called before the dialog
     * is created.
     */
    private String cancelText = "取消";
    private String confirmText = "确定";
    private String message = "";
    private Button cancelButton;
    private Button confirmButton;
    private Button cancelButtonAlt;
    private Button confirmButtonAlt;
    private DialogListener listener;
    private LinearLayout headerLayout;
    private LinearLayout bodyLayout;
    private TextView messageView;
    private Context context;

    /**
     * This setter and the two label setters below only take effect if called before onCreate.
     * initViews reads the fields once, so a later call changes the field but not the view.
     */
    public void setTitleText(String title) {
        this.title = title;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    /**
     * Unlike the other setters, this one also updates the view once it exists, so the message can
     * change while the dialog is showing.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }


    public ConfirmDialog2(Context context, DialogListener listener, int theme) {
        super(context, theme);
        this.listener = listener;
        this.context = context;
    }


    /**
     * Must run after setContentView, because every findViewById here searches the
     * dialog_aux_confirm2 layout. A missing id would leave a field null, and the
     * setOnClickListener calls below would then throw.
     */
    private void initViews() {
        headerLayout = findViewById(R.id.ll_dlg_header);
        bodyLayout = findViewById(R.id.ll_dlg_body);
        cancelButton = findViewById(R.id.bt_header_left);
        confirmButton = findViewById(R.id.bt_header_right);
        cancelButtonAlt = findViewById(R.id.bt_header_left_alt);
        confirmButtonAlt = findViewById(R.id.bt_header_right_alt);
        titleView = findViewById(R.id.tv_dlg_title);
        rootLayout = findViewById(R.id.rl_root);
        rootLayout.setOnClickListener(this);

        RelativeLayout toast_layout = new RelativeLayout(context);
        toast_layout.setBackgroundColor(Color.parseColor("#90141416"));
        RelativeLayout.LayoutParams root_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        messageView = findViewById(R.id.tv_dlg_msg);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButtonAlt.setOnClickListener(this);
        confirmButtonAlt.setOnClickListener(this);
        titleView.setText(title);
        // Only the primary buttons get the custom labels; the alternate pair keeps the text from
        // the layout.
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
        messageView.setText(message);

        // In night mode cancel and confirm share one grey. In day mode they get distinct colors.
        if (BrowserApplication.nightMode){
            cancelButton.setTextColor(Color.parseColor("#999999"));
            confirmButton.setTextColor(Color.parseColor("#999999"));
            cancelButtonAlt.setTextColor(Color.parseColor("#999999"));
            confirmButtonAlt.setTextColor(Color.parseColor("#999999"));
        }else {
            cancelButton.setTextColor(Color.parseColor("#333333"));
            confirmButton.setTextColor(Color.parseColor("#2b8694"));
            cancelButtonAlt.setTextColor(Color.parseColor("#333333"));
            confirmButtonAlt.setTextColor(Color.parseColor("#2b8694"));
        }
    }

    @Override
    public void onClick(View v) {
        // Each button dismisses the dialog before calling the listener, so the callback runs with
        // the dialog already closed.
        switch (v.getId()) {
            case R.id.bt_header_left:
                dismiss();
                listener.onCancel();
                break;
            case R.id.bt_header_right:
                dismiss();
                listener.onConfirm();
                break;
            case R.id.bt_header_left_alt:
                dismiss();
                listener.onCancel();

                break;
            case R.id.bt_header_right_alt:
                dismiss();
                listener.onConfirm();
                break;
            // The root layout is the only click target that closes the dialog without notifying
            // the listener.
            case R.id.rl_root:
                BrowserUtils.showGlobalToast("closecomment");
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Must be called after onCreate; before that titleView is still null.
     */
    public void padTitle() {
        titleView.setPadding(0, BrowserUtils.toPixels(19), 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_aux_confirm2);
        initViews();
    }

    /**
     * Has the same precondition as padTitle, because rootLayout is only assigned in initViews.
     */
    public void showRootLayout() {
        rootLayout.setVisibility(View.VISIBLE);
    }

    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }


}
