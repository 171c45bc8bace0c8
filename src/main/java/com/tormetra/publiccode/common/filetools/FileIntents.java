package com.tormetra.publiccode.common.filetools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.file.FileUris;
import com.tormetra.publiccode.filemanger.ui.activity.ZipRarFileActivity;
import com.tormetra.publiccode.txtredbook.main.ReadConfig;
import com.tormetra.publiccode.txtredbook.ui.HwTxtPlayActivity;
import com.tormetra.publiccode.util.BrowserUtils;

import java.io.File;

public class FileIntents {
    /**
     * Written only by openFile's browser branch, which fetches the LocalBroadcastManager again on
     * every call.
     */
    private static LocalBroadcastManager broadcastManager;


    /**
     * Adds int extras "oneshot" and "configchange", both 0, for whichever player receives the
     * intent; the trailing false goes unchanged to FileUris.setFileIntent, as in every builder
     * here.
     */
    public static Intent videoIntent(Context context, File file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        return FileUris.setFileIntent(context, intent, "video/*", file, false);
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this intent be started from a Context that is not an Activity.
     */
    public static Intent imageIntent(Context context, File file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT"); // 类别默认
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return FileUris.setFileIntent(context, intent, "image/*", file, false);
    }


    public static Intent audioIntent(Context context, File file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        return FileUris.setFileIntent(context, intent, "audio/*", file, false);
    }


    /**
     * Order matters: if a suffix appears in two arrays, the group tested earlier handles it; for
     * example, image is checked before browser. Any exception, including a missing resource,
     * prints a trace and shows a failure toast instead of propagating.
     */
    public static void openFile(Context context, File file) {
        try {

            // Lower-casing lets "Photo.JPG" match ".jpg", but only if the resource entries
            // themselves are lower case.
            String fileName = file.getName().toLowerCase();

            if (endsWithAny(fileName,
                    context.getResources().getStringArray(R.array.fileEndingImage))) {
                BrowserUtils.startActivitySafely(context, imageIntent(context, file));
                return;
            }
            if (endsWithAny(fileName,
                    context.getResources().getStringArray(R.array.fileEndingWebText))) {
                BrowserUtils.startActivitySafely(context, htmlIntent(file));
                return;
            }
            if (endsWithAny(fileName,
                    context.getResources().getStringArray(R.array.fileEndingPackage))) {
                BrowserUtils.startActivitySafely(context, apkIntent(context, file));
                return;
            }
            if (endsWithAny(fileName,
                    context.getResources().getStringArray(R.array.fileEndingAudio))) {
                BrowserUtils.startActivitySafely(context, audioIntent(context, file));
                return;
            }
            if (endsWithAny(fileName,
                    context.getResources().getStringArray(R.array.fileEndingVideo))) {
                BrowserUtils.startActivitySafely(context, videoIntent(context, file));
                return;
            }
            if (endsWithAny(fileName,
                    context.getResources().getStringArray(R.array.fileEndingText))) {
                String path = file.getPath();
                // Reader playback is switched off before the reader opens. The path is checked
                // again because the File object can point to a file that no longer exists, which
                // shows a not-found toast instead.
                ReadConfig.setPlaying(context, false);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    HwTxtPlayActivity.startPlay(context, path);
                }else {
                    Toast.makeText(context,"文件不存在",Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (endsWithAny(fileName,
                    context.getResources().getStringArray(R.array.fileEndingPdf))) {
                BrowserUtils.startActivitySafely(context, pdfIntent(context, file));
                return;
            }
            if (endsWithAny(fileName,
                    context.getResources().getStringArray(R.array.fileEndingWord))) {
                BrowserUtils.startActivitySafely(context, wordIntent(context, file));
                return;
            }
            if (endsWithAny(fileName,
                    context.getResources().getStringArray(R.array.fileEndingExcel))) {
                BrowserUtils.startActivitySafely(context, excelIntent(context, file));
                return;
            }
            if (endsWithAny(fileName,
                    context.getResources().getStringArray(R.array.fileEndingPPT))) {
                BrowserUtils.startActivitySafely(context, pptIntent(context, file));
                return;
            }

            if (endsWithAny(fileName,
                    context.getResources().getStringArray(R.array.ZipOrRaRPackage))) {
                // 如过是zip  rar文件，进入针对zip  rar包文件的操作页面
                Intent j = new Intent(context, ZipRarFileActivity.class);
                // The name extra is the lower-cased copy, not the name as stored on disk.
                j.putExtra("zipRarFilePath", file.getAbsolutePath());
                j.putExtra("zipRarFileName", fileName);
                BrowserUtils.startActivitySafely(context, j);
                return;
            }

            if (endsWithAny(fileName,
                    context.getResources().getStringArray(R.array.fileEndingBrowser))) {
                // 发送本地广播，用来处理 html 等文件
                Intent intent = new Intent("open_Html_Js");
                intent.putExtra("filepath", file.getPath());
                // Only receivers in this process that are registered for "open_Html_Js" get the
                // path; nothing is launched here.
                broadcastManager = LocalBroadcastManager.getInstance(context);
                broadcastManager.sendBroadcast(intent);

                return;
            }

            // 如果以上都不是，就让用户选择合适的软件打开
            BrowserUtils.startActivitySafely(context, otherFileIntent(file));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "打开文件失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 打开位置不定格式的文件
     */
    public static Intent otherFileIntent(File file) {
        Uri uri = Uri.parse(file.toString())
                .buildUpon()
                .encodedAuthority("com.android.htmlfileprovider")
                .scheme("content")
                .encodedPath(file.toString())
                .build();

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "application/*");
        return intent;
    }

    public static Intent wordIntent(Context context, File file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT"); // 类别默认
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return FileUris.setFileIntent(context, intent, "application/msword", file, false);
    }

    /**
     * 文件是否存在
     *
     * @param filePath
     * @return
     */
    public static Boolean fileExists(String filePath) {
        // A null or empty path gives false without touching the file system; the result is a boxed
        // Boolean.
        if ((filePath != null) && (filePath.length() > 0)) {
            return (new File(filePath)).exists();
        }
        return false;
    }

    public static Intent pdfIntent(Context context, File file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT"); // 类别默认
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return FileUris.setFileIntent(context, intent, "application/pdf", file, false);
    }

    /**
     * A plain, case-sensitive suffix test: an empty array gives false, and an empty entry matches
     * every name.
     */
    private static boolean endsWithAny(String s, String[] arr) {
        for (String ending : arr) {
            if (s.endsWith(ending))
                return true;
        }
        return false;
    }

    public static Intent htmlIntent(File file) {
        // Builds the same content URI as otherFileIntent, but typed text/html.
        Uri uri = Uri.parse(file.toString())
                .buildUpon()
                .encodedAuthority("com.android.htmlfileprovider")
                .scheme("content")
                .encodedPath(file.toString())
                .build();

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "text/html");
        return intent;
    }

    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount reports a different state and gives false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static Intent apkIntent(Context context, File file) {
        // The package-archive MIME type targets the system package installer.
        Intent intent1 = new Intent();
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.setAction(Intent.ACTION_VIEW);

        return FileUris.setFileIntent(context, intent1,
                "application/vnd.android.package-archive", file, false);
    }

    /**
     * Same pattern as wordIntent and pdfIntent, with the PowerPoint MIME type.
     */
    public static Intent pptIntent(Context context, File file) {

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT"); // 类别默认
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return FileUris.setFileIntent(context, intent,
                "application/vnd.ms-powerpoint", file, false);
    }

    public static Intent excelIntent(Context context, File file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT"); // 类别默认
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return FileUris.setFileIntent(context, intent,
                "application/vnd.ms-excel", file, false);

    }


}
