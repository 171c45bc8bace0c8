package com.my.browserplus.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;

public class ShareUtils {

    /**
     * 按屏幕宽高裁剪图片（设为壁纸），裁剪结果写入 AppConfig.tempPngPath，由 requestCode 的结果读取
     */
    public static void startForResult(Activity activity, File imageFile, int requestCode) {
        // The crop action is handled by whichever app claims it. Aspect and output are both the
        // screen size, so the result fills the screen exactly.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(FileUriUtil.getUri(activity, imageFile), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", AppConfig.screenWidth);
        intent.putExtra("aspectY", AppConfig.screenHeight);
        intent.putExtra("outputX", AppConfig.screenWidth);
        intent.putExtra("outputY", AppConfig.screenHeight);
        intent.putExtra("scale", true);
        // The cropped image comes back only through the file given as EXTRA_OUTPUT, not in the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getUri(activity, new File(AppConfig.tempPngPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // These grants let the cropping app read the source URI and write the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
