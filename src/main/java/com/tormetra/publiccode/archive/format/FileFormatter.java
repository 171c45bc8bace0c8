/*
 * Static helpers for file lists and archives: human-readable sizes, extension and base-name
 * extraction from paths, a default extraction folder under the app's external downloads directory,
 * and an in-place sort of FileModel lists by size, date or name.
 */
package com.tormetra.publiccode.archive.format;

import android.content.Context;
import android.os.Environment;

import com.tormetra.publiccode.filemanger.bean.FileModel;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FileFormatter {

    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit reaches TB; e.g. 1536 gives
        // 1.5KB, 0 gives 0B, and a negative size stays in B.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // At most two decimals with trailing zeros dropped. The decimal mark follows the default
        // locale.
        return new DecimalFormat("#.##").format(value) + units[unit];
    }

    /**
     * 扩展名（小写，不含点），没有时返回空串
     */
    public static String getFileType(String fileName) {
        // Backslashes are turned into slashes so Windows-style paths also yield the last segment;
        // e.g. "a\b.TAR.GZ" gives "gz".
        String name = new File(fileName.replace("\\", "/")).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 去掉目录和扩展名的文件名
     */
    public static String getBaseName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot <= 0 keeps dot-files such as ".bashrc" whole instead of returning an empty name.
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /**
     * 单个条目的默认解压目录，以分隔符结尾
     */
    public static String getDefaultExtractDir(Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "extract").getPath() + File.separator;
    }

    public static void sortList(List<FileModel> list, final String field, final boolean ascending) {
        Collections.sort(list, new Comparator<FileModel>() {
            @Override
            public int compare(FileModel a, FileModel b) {
                int result;
                if ("fileSize".equals(field)) {
                    result = Long.compare(a.getFileSize(), b.getFileSize());
                } else if ("fileDate".equals(field)) {
                    result = Long.compare(a.getFileDate(), b.getFileDate());
                } else {
                    result = a.getFileName().compareToIgnoreCase(b.getFileName());
                }
                // Descending order negates the result. Any field name other than the two listed
                // sorts by name, ignoring case.
                return ascending ? result : -result;
            }
        });
    }
}
