package com.tormetra.publiccode.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * @Description: Adds helper methods for Android N file URIs.
 *
 */
public class FileUris {
    /**
     * Convert the given File to an Uri, using {@link Uri#fromFile(File)} for Android M and under,
     * but using FileProvider content URIs rather than raw file URIs for Android N and up.
     */
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getProviderUri(context, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Set data and type on the given Intent, adding Uri permission grants on Android N and up.
     */
    public static Intent setFileIntent(
            Context context, Intent intent, String type, File file, boolean isWriteable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileUris.getUri(context, file);
            intent.setDataAndType(contentUri, type);
            // Without these grants the receiving app cannot open the content URI; write access is
            // added only when isWriteable is true.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (isWriteable) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
        return intent;
    }

    public static Uri getProviderUri(Context context, File file) {
        // The authority must match a FileProvider declared as package name plus ".fileprovider"; a
        // file outside its configured paths throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

}
