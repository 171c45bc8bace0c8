/*
 * Alert dialog that tells the user no QR code was found in the chosen image, with a single button
 * that dismisses it.
 */
package com.my.browserplus.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 图片中未识别到二维码
 */
public class ScanDialog extends AlertDialog {

    public ScanDialog(Context context) {
        super(context);
        setMessage("未识别到二维码，请换一张图片试试");
        setButton(BUTTON_POSITIVE, "知道了", (dialog, which) -> dismiss());
    }
}
