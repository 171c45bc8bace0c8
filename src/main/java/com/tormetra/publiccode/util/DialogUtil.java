/*
 * Provides two dialog helpers. One dismisses a dialog while swallowing failures. The other builds
 * and shows a full-screen loading dialog with a tip text and returns it for the caller to close,
 * for example through dismissSafely.
 */
package com.tormetra.publiccode.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.view.BaseDialog;

public class DialogUtil {

    public static void dismissSafely(Dialog dialog) {
        try {
            // Only a showing dialog is dismissed. Null is ignored, and any exception from dismiss
            // is printed instead of thrown.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static BaseDialog showLoadingDialog(Context context,String tip) {
        //显示加载条
        View contentView =  LayoutInflater.from(context).inflate(R.layout.dialog_back_ad_loading, null);
        ((TextView)contentView.findViewById(R.id.tipTextView)).setText(tip);
        // Only the dialog_loading_view found inside the inflated layout becomes the content,
        // filling the window.
        LinearLayout dialog_loading_view = contentView.findViewById(R.id.dialog_loading_view);
        BaseDialog splashDialog = new BaseDialog(context,R.style.MyDialogStyle);
        // The back key can close the dialog; a touch outside cannot.
        splashDialog.setCancelable(true);
        splashDialog.setCanceledOnTouchOutside(false);
        splashDialog.setContentView(dialog_loading_view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Window window = splashDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        // A dim amount of 0 leaves the screen behind the dialog unshaded.
        window.setDimAmount(0);
        splashDialog.show();
        return splashDialog;
    }
 
   
}
