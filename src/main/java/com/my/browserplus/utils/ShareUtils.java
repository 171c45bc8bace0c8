package com.my.browserplus.utils;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

public class ShareUtils {

    /**
     * 分享图片
     */
    public static void startForResult(Activity activity, File imageFile, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileUriUtil.getUri(activity, imageFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(Intent.createChooser(intent, "分享"), requestCode);
    }
}
