package lib.common.base.util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.my.browserplus.utils.media.FileOperator;

import java.io.File;

/**
 * 下载完成后的处理：安装包打开安装界面，其它文件通知媒体库
 */
public class DownloadFileUtils {
    public static void handleFile(Context context, File file, String dir, String name) {
        if (!file.getName().toLowerCase().endsWith(".apk")) {
            FileOperator.scanFile(context, dir + file.getName());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
