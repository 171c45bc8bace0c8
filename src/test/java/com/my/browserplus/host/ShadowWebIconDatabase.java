package com.my.browserplus.host;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: Robolectric has no WebView provider, so WebIconDatabase.getInstance()
 * throws there. On a device the deprecated icon database does nothing; so it does here.
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {
    /**
     * One shared instance whose methods all do nothing. Listeners are never called, so icon
     * requests get no answer.
     */
    private static final WebIconDatabase NO_ICONS = new WebIconDatabase() {
        public void open(String path) {}
        public void close() {}
        public void removeAllIcons() {}
        public void requestIconForPageUrl(String url, IconListener listener) {}
        public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {}
        public void retainIconForPageUrl(String url) {}
        public void releaseIconForPageUrl(String url) {}
    };

    /**
     * Replaces the static factory, so callers receive NO_ICONS instead of an exception.
     */
    @Implementation
    protected static WebIconDatabase getInstance() {
        return NO_ICONS;
    }
}
