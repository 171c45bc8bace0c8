/*
 * PopupWindow subclass whose dismiss, showAsDropDown, showAtLocation and setOnDismissListener
 * catch any exception and print its stack trace instead of letting it reach the caller. Both
 * constructors only pass through to PopupWindow.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class SafePopupWindow extends PopupWindow {
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        try {
            super.setOnDismissListener(onDismissListener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SafePopupWindow(View contentView) {
        super(contentView);
    }

    /**
     * Only the one-argument showAsDropDown is wrapped; its other overloads keep PopupWindow's
     * behavior.
     */
    @Override
    public void showAsDropDown(View anchor) {
        try {
            super.showAsDropDown(anchor);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SafePopupWindow(Context context) {
        super(context);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try{
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
