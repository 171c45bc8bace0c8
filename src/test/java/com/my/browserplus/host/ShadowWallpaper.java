package com.my.browserplus.host;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The system wallpaper: Robolectric's own WallpaperManager shadow needs SDK 36 classes that android-all 15 lacks. */
@Implements(WallpaperManager.class)
public class ShadowWallpaper {
    /**
     * Holds the last bitmap passed to setBitmap, so tests can read it here.
     */
    public static Bitmap wallpaper;

    /**
     * The empty static initializer and constructor keep the real class's setup code from running.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(android.app.IWallpaperManager service, android.content.Context context, android.os.Handler handler) {
    }

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        wallpaper = bitmap;
    }
}
