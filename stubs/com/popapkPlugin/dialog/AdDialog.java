// Stand-in for the popapk plugin's AdDialog (a pop-up ad): loads no ad, so it never shows and reports no fill.
package com.popapkPlugin.dialog;

import android.app.Dialog;
import android.content.Context;

public class AdDialog extends Dialog {
    private final OnAdListener listener;

    public interface OnAdListener {
        void onNoAd();
    }

    public AdDialog(Context context, int placeholderRes, int type, OnAdListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void show() {
        if (listener != null) {
            listener.onNoAd();
        }
    }
}
