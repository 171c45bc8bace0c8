/*
 * Hands out one lazily created CacheManager whose work is shrinking a video directory by deleting
 * its least recently modified files first.
 */
package com.media.cache;

import java.io.File;
import java.util.Arrays;

public class CacheManager {
    private static CacheManager instance = null;

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }

        return instance;
    }

    /** 从最旧的文件删起，直到目录里剩下的不超过 reservedSpace 字节 */
    public void trimCache(File videoDir, long reservedSpace) {
        File[] files = videoDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // Example: files of 40, 30 and 50 bytes, oldest first, with 60 reserved: the total of 120
        // drops to 80, then 50, and the loop stops.
        for (int i = 0; i < files.length && total > reservedSpace; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

}
