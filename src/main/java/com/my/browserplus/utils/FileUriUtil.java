package com.my.browserplus.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriUtil {
    public static Uri getUri(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                getFileProviderUri(context, file) : Uri.fromFile(file);
    }

    /**
     * From N on, read access is always granted and write access only when writable is set. Before
     * N, a file URI carries no grants.
     */
    public static Intent attachFile(Context context, Intent intent, String type, File file, boolean writable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(getUri(context, file), type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writable) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
        return intent;
    }

    public static Uri getFileProviderUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider", e.g. "a.b.fileprovider" for
        // package "a.b". FileProvider throws IllegalArgumentException if no provider with that
        // authority covers the file.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
