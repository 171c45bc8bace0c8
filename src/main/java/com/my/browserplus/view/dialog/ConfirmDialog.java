/*
 * Thin subclass of ConfirmDialog2 that passes the context, listener and theme on unchanged and
 * narrows the listener type to ConfirmListener.
 */
package com.my.browserplus.view.dialog;

import android.content.Context;

public class ConfirmDialog extends ConfirmDialog2 {

    public ConfirmDialog(Context context, ConfirmListener listener, int theme) {
        super(context, listener, theme);
    }

    public interface ConfirmListener extends DialogListener {
    }
}
