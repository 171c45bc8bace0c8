/*
 * Static file helpers for copying a bundled asset into a directory, renaming a file, extracting a
 * ZIP archive into a folder and deleting a file. They work directly on java.io paths; copyAsset
 * only prints an IOException, renameFile reports success as a boolean, and unzip throws
 * IOException to its caller.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {


    /**
     * function：assets 文件夹读取文件 保存到指定路径
     * @param context 上下文
     * @param filePath 路径
     * @param fileName 文件名
     */
    public static void copyAsset(Context context, String filePath, String fileName) {
        try {
            // Opening the output first creates or truncates filePath/fileName even if the asset
            // then fails to open; the asset name doubles as the target file name.
            OutputStream myOutput = new FileOutputStream(filePath + "/" + fileName);
            InputStream myInput = context.getAssets().open(fileName);
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            // read returns -1 at end of stream, ending the 1024-byte chunk copy.
            while(length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }

            myOutput.flush();
            myInput.close();
            myOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * 文件重命名
     *
     * @param oldPath 原来的文件路径
     * @param newPath 新文件路径
     */
    public static boolean renameFile(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath)) {
            return false;
        }
        if (TextUtils.isEmpty(newPath)) {
            return false;
        }


        File oldfile = new File(oldPath);
        File newfile = new File(newPath);
        // Both paths must be non-empty; the result is File.renameTo's success flag, which reports
        // failure by returning false, not by throwing.
        return oldfile.renameTo(newfile);
    }


    /**
     * function:解压文件
     * @param zipFile   需要解压的文件
     * @param folderPath 目标文件夹
     */
    public static void unzip(File zipFile, String folderPath, ResultCallback resultCallback) throws IOException {
        // folderPath is joined to entry names with no separator, so it must end with one:
        // "/data/out/" plus "a/b.txt" gives "/data/out/a/b.txt", while "/data/out" would give
        // "/data/outa/b.txt" and fail the check below.
        File desDir = new File(folderPath);
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        ZipFile zf = new ZipFile(zipFile);
        for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            String zipEntryName = entry.getName();
            InputStream in = zf.getInputStream(entry);
            // Each '*' in an entry name is turned into '/'.
            String outPath = (folderPath + zipEntryName).replaceAll("\\*", "/");
            // Each resolved path must start with the canonical target folder plus a separator; an
            // entry resolving elsewhere, e.g. "../x", stops extraction with IOException, leaving
            // earlier entries already written.
            String canonicalDir = desDir.getCanonicalPath() + File.separator;
            if (!new File(outPath).getCanonicalPath().startsWith(canonicalDir)) {
                in.close();
                throw new IOException("Invalid zip entry: " + zipEntryName);
            }
            //判断路径是否存在,不存在则创建文件路径
            File file = new File(outPath.substring(0, outPath.lastIndexOf('/')));
            if (!file.exists()) {
                file.mkdirs();
            }
            //判断文件全路径是否为文件夹,是则跳过
            if (new File(outPath).isDirectory()) {
                continue;
            }
            OutputStream out = new FileOutputStream(outPath);
            byte[] buf1 = new byte[1024];
            int len;
            while ((len = in.read(buf1)) > 0) {
                out.write(buf1, 0, len);
            }
            in.close();
            out.close();
        }
    }



    /**
     *  function:删除文件
     */
    public static void deleteFile(File chirld) {
        if (chirld.exists()) {
            chirld.delete();
        }
    }


}
