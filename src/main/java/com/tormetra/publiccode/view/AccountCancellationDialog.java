/*
 * Builds a full-screen dialog whose content is chosen by a numeric type set before create(). Type
 * 1 shows a notice with a dismiss button, and type 2 a notice whose text depends on loginType.
 * Type 3 shows a two-button prompt whose confirm button passes -1 to the IntCallback held by
 * ServiceHolder. Any other type keeps the generic base layout. The Builder's setters only store
 * values, and create() reads them once while it inflates and wires the layout, so setType and
 * setLoginType must run before create().
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.callback.IntCallback;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.ServiceHolder;

public class AccountCancellationDialog extends BaseDialog {

    protected AccountCancellationDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder{
        private Context context;
        private View view;
        private int type;
        private View.OnClickListener clickListener;
        /**
         * Read only inside create() for type 2, where 2 selects one message and 0 or any other
         * value selects the other.
         */
        private int loginType = 0;

        public Builder(Context context){
            this.context = context;
        }

        public void setType(int type) {
            this.type = type;
        }
        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Inflates the base layout first so view is never null, then replaces it for types 1 to 3.
         * Each close control dismisses the final dialog captured by the lambdas.
         */
        public AccountCancellationDialog create(){
            final AccountCancellationDialog dialog = new AccountCancellationDialog(context, R.style.Money_DialogBaseTheme);
            view = View.inflate(context, R.layout.common_basedialog_home, null);
            // Measured once here and reused for the content view's layout params; the window is
            // sized below from fresh calls to the same helpers.
            int viewWidth = BrowserUtils.getScreenWidth(context);
            int viewHeight = BrowserUtils.getScreenHeight(context);

            if (type == 1){
                view = View.inflate(context, R.layout.dialog_about_cancellation, null);
                View descll = view.findViewById(R.id.dialog_about_cancellation_second_ll);
                View known = view.findViewById(R.id.dialog_about_cancellation_konwn);
                known.setOnClickListener(view15 -> dialog.dismiss());
                descll.setVisibility(View.VISIBLE);
            } else if (type == 2){
                view = View.inflate(context, R.layout.dialog_about_cannot_login, null);
                TextView tv = view.findViewById(R.id.dialog_about_cancellation_tv);
                if(loginType == 2){
                    tv.setText("此QQ号已注销，无法登录");
                }else{
                    tv.setText("此微信号已注销，无法登录");
                }

                View close_iv = view.findViewById(R.id.dialog_about_cancellation_close_iv);
                close_iv.setOnClickListener(view15 -> dialog.dismiss());
            } else if (type == 3){
                view = View.inflate(context, R.layout.dialog_about_can_login, null);
                View sure = view.findViewById(R.id.btn_can_login_sure);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looked up at click time, not during create(), so the callback
                        // ServiceHolder holds when the user taps is the one that receives -1. A
                        // null value makes the tap do nothing.
                        IntCallback intCallback = ServiceHolder.getInstance().getApiService();
                        if(intCallback != null){
                            intCallback.onIntValue(-1);
                        }
                    }
                });

                View cancel = view.findViewById(R.id.btn_can_login_cancel);
                cancel.setOnClickListener(view15 -> dialog.dismiss());
            }

            // Sizing both the window and its content view to the screen width and height makes the
            // dialog cover the whole display.
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = BrowserUtils.getScreenWidth(context);
            lp.height = BrowserUtils.getScreenHeight(context);
            dialogWindow.setAttributes(lp);
            dialog.setContentView(view, new ViewGroup.LayoutParams(viewWidth, viewHeight));

            return dialog;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }
    }
}
