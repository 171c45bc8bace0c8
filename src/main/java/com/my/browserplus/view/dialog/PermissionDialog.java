/*
 * Confirm dialog with a fixed custom style whose listener is also told through onDismiss whenever
 * the dialog is dismissed, however that happens.
 */
package com.my.browserplus.view.dialog;

import android.content.Context;

import com.browserplus.R;

/**
 * 权限被拒后提示去设置页开启
 */
public class PermissionDialog extends ConfirmDialog2 {

    public PermissionDialog(Context context, final PermissionDialogListener listener, int type) {
        super(context, listener, R.style.CustomDialogStyle);
        setOnDismissListener(dialog -> listener.onDismiss());
    }

    public interface PermissionDialogListener extends DialogListener {
        void onDismiss();
    }
}
