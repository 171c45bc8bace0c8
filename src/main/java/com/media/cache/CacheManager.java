package com.media.cache;

import java.io.File;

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

    public void trimCache(File videoDir, long reservedSpace) {
    }

}
