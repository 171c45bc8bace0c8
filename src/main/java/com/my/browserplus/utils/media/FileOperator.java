/*
 * Asks the media scanner to index a path so that new files appear in media listings.
 */
package com.my.browserplus.utils.media;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import com.my.browserplus.utils.AppConfig;

public class FileOperator {

    public static void scanFile(Context context, String dirPath) {
        if (AppConfig.sdkVersion < Build.VERSION_CODES.KITKAT) {
            broadcastScan(context, dirPath);
        } else {
            broadcastScan(context, dirPath);
        }
    }

    private static void broadcastScan(Context context, String dirPath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dirPath));
        context.sendBroadcast(intent);
        // Both the broadcast and a direct scan are issued. Passing null MIME types means the type
        // is inferred from the extension, and the null callback means no completion is reported.
        MediaScannerConnection.scanFile(context, new String[]{dirPath}, null, null);
    }

}
