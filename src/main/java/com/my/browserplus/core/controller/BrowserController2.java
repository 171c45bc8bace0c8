/*
 * Declares the operations of a browser controller: setup with a Context, tab creation and
 * selection through Tab and TabManager, URL loading into a given tab, control of the loading
 * indicator, and teardown through pauseAll, onTrim and release. It carries no state of its own.
 */
package com.my.browserplus.core.controller;

import android.content.Context;

public interface BrowserController2 {

    void init(Context context);

    void resetState();

    void onBackPressed();

    void attachContext(Context context);

    void pauseAll();

    void onTrim();

    void release();

    void loadUrl(Tab tab, String url);

    void onTabSelected(Tab tab);

    BrowserUiCallback getUiCallback();

    void reset();

    void showLoading();

    void setLoading(boolean loading);

    Tab createTab(boolean background, boolean skipContentInit, boolean privateBrowsing);

    Tab getCurrentTab();

    void closeAll();

    void hideLoading();

    void expand();

    void setIndex(int index);

    TabManager getTabManager();

    void refresh();

    Tab getMainActivity();

    void setActiveTab(Tab tab);

    void refreshState(boolean fullscreen);

}
