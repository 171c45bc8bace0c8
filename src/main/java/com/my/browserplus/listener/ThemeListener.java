/*
 * Callback run when the app's theme has changed.
 */
package com.my.browserplus.listener;

public interface ThemeListener {
    void onThemeChanged();
}
