package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.entity.ScriptEntity;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs: the settings screen (from the main menu) and its sub-screens, each checked where the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String PAGE = "http://localhost/page.html";

    private BrowserActivity browser;
    private SettingActivity settings;

    @Before
    public void openSettings() throws Exception {
        browser = AppHost.start();
        browser.onNewIntent(new Intent().putExtra("url", PAGE));
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(browser.findViewById(R.id.homeButton));
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.menu_settings).performClick();
        settings = AppHost.follow(browser);
    }

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    /** Taps the settings row with this title and sets up the screen it starts. */
    private <T extends Activity> T row(String title) throws Exception {
        View row = PageLongPressTest.findText(settings.getWindow().getDecorView(), title);
        assertNotNull(title, row);
        row.performClick();
        return AppHost.follow(settings);
    }

    @Test
    public void rotationChoiceIsAppliedToTheOtherScreens() throws Exception {
        OriActivity rotation = row("屏幕旋转");
        AppHost.onScreen(rotation.findViewById(R.id.landscape_layout)).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, rotation.getRequestedOrientation());

        SearchActivity other = row("搜索引擎");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, other.getRequestedOrientation());
        AppHost.onScreen(rotation.findViewById(R.id.portrait_layout)).performClick();
        BrowserActivity next = AppHost.follow(settings, new Intent(settings, BrowserActivity.class));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, next.getRequestedOrientation());
    }

    @Test
    public void theChosenSearchEngineIsTheOneTheRowShows() throws Exception {
        SearchActivity search = row("搜索引擎");
        assertEquals(View.VISIBLE, search.findViewById(R.id.baidu_choice_iv).getVisibility());

        search.findViewById(R.id.sougou_rl).performClick();
        assertTrue(ConfigStore.getInstance().getSearchUrl(search).contains("sogou.com"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.sougou_choice_iv).getVisibility());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.baidu_choice_iv).getVisibility());
        android.widget.EditText address = browser.findViewById(R.id.url_edit);
        address.setText("天气");
        address.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        String searched = shadowOf(PageLongPressTest.controllerOf(browser).getCurrentTab().getWebView()).getLastLoadedUrl();
        assertTrue(searched, searched.startsWith(ConfigStore.getInstance().getSogouSearchUrl(browser)));

        search.findViewById(R.id.baidu_rl).performClick();
        assertTrue(ConfigStore.getInstance().getSearchUrl(search).contains("baidu.com"));
    }

    @Test
    public void defaultBrowserPageShowsSuccessWhenThisAppOpensWebLinksAndSendsTheChooser() throws Exception {
        SetDefaultActivity page = row("设为默认浏览器");
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_success_layout).getVisibility());

        page.findViewById(R.id.id_setdefult_huawei_button).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chooser.getAction());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void adMarkingSwitchRulesPerSiteAndDeletingOne() throws Exception {
        BrowserDao dao = new BrowserDao(DatabaseManager.getInstance().getDatabase(), BrowserApplication.getInstance());
        dao.insertScript(rule("localhost", "##.banner"));
        dao.insertScript(rule("localhost", "##.popup"));
        dao.insertScript(rule("other.localhost", "##.ad"));

        SettingAdActivity marking = row("广告过滤");
        androidx.recyclerview.widget.RecyclerView sites = marking.findViewById(R.id.script_reylcerview);
        assertEquals(2, sites.getAdapter().getItemCount());
        assertEquals("##.popup", pageFinished("http://localhost/ad.html"));

        AppHost.onScreen(marking.findViewById(R.id.switch_filter_imageView)).performClick();
        assertTrue(!PreferenceUtils.isShowAd(marking));
        assertEquals(null, pageFinished("http://localhost/ad.html"));

        Intent detail = new Intent(marking, SettingAdBlockRuleActivity.class).putExtra("domain", "localhost");
        SettingAdBlockRuleActivity rules = AppHost.follow(marking, detail);
        androidx.recyclerview.widget.RecyclerView list = rules.findViewById(R.id.rule_detail_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_contents).performClick();
        assertEquals(1, dao.getScriptsByDomain("localhost", false).size());
    }

    private static ScriptEntity rule(String domain, String js) {
        ScriptEntity rule = new ScriptEntity();
        rule.setDomain(domain);
        rule.setTitle(domain);
        rule.setJshtml(js);
        rule.setSwitchtype(1);
        rule.setAddfrom(9);
        return rule;
    }

    @Test
    public void userScriptsAreAddedEditedSwitchedDeletedAndInjectedIntoTheirSitesPages() throws Exception {
        SetupScriptActivity scripts = row("脚本管理");
        BrowserDao dao = new BrowserDao(DatabaseManager.getInstance().getDatabase(), BrowserApplication.getInstance());

        AppHost.onScreen(scripts.findViewById(R.id.iv_add)).performClick();
        ((TextView) scripts.findViewById(R.id.et_name)).setText("去边距");
        ((TextView) scripts.findViewById(R.id.et_domain)).setText("scripts.localhost");
        ((TextView) scripts.findViewById(R.id.et_code)).setText("document.body.style.margin=0;");
        AppHost.onScreen(scripts.findViewById(R.id.save)).performClick();
        assertEquals("document.body.style.margin=0;", dao.getScripts(false).get(0).getJshtml());
        assertEquals("document.body.style.margin=0;", pageFinished("http://scripts.localhost/a.html"));

        View item = scriptItem(scripts);
        item.findViewById(R.id.item_scriptLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) scripts.findViewById(R.id.et_code)).setText("document.title='x';");
        AppHost.onScreen(scripts.findViewById(R.id.save)).performClick();
        assertEquals("document.title='x';", dao.getScripts(false).get(0).getJshtml());
        assertEquals("document.title='x';", pageFinished("http://www.scripts.localhost/b.html"));
        assertEquals(null, pageFinished("http://other.example.org/"));

        item = scriptItem(scripts);
        swipeOpen(scripts.findViewById(R.id.ry_script), item);
        AppHost.onScreen(item.findViewById(R.id.script_switch)).performClick();
        assertEquals(2, dao.getScripts(false).get(0).getSwitchtype());
        assertEquals(null, pageFinished("http://scripts.localhost/c.html"));

        AppHost.onScreen(item.findViewById(R.id.switch_button)).performClick();
        assertEquals(0, dao.getScripts(false).size());
    }

    /** The current tab's page finishes loading, as the WebView reports it; returns the script run on it. */
    private String pageFinished(String url) throws Exception {
        com.my.browserplus.view.BrowserWebView webView =
                PageLongPressTest.controllerOf(browser).getCurrentTab().getWebView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        String script = shadowOf(webView).getLastEvaluatedJavascript().substring("javascript:".length());
        // every page first gets the login-form script
        return script.equals(com.my.browserplus.utils.ScriptLoader.getInstance(browser).getLoginScript()) ? null : script;
    }

    /** The first row of the script list, once the list has loaded (in the background) and laid out. */
    private static View scriptItem(SetupScriptActivity scripts) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = scripts.findViewById(R.id.ry_script);
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() == 0 || list.getVisibility() != View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Swipes the row to the left by its hidden part (switch and delete), as the user uncovers it. */
    private static void swipeOpen(View list, View item) {
        int hidden = item.findViewById(R.id.switch_button).getWidth();
        float x = item.getWidth() - 1, y = item.getTop() + item.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, x - 20, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_MOVE, x - hidden, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 150, android.view.MotionEvent.ACTION_UP, x - hidden, y, 0));
    }

    @Test
    public void userAgentChoiceReachesTheTabsWebViews() throws Exception {
        UAActivity ua = row("浏览器标识(UA)");
        AppHost.onScreen(ua.findViewById(R.id.nightModeRay)).performClick();
        assertEquals(2, PreferenceUtils.getUaStatus(ua));

        BrowserActivity next = AppHost.start();
        WebView webView = PageLongPressTest.controllerOf(next).getCurrentTab().getWebView();
        assertEquals(com.tormetra.publiccode.util.BrowserUtils.getPcUserAgent(next), webView.getSettings().getUserAgentString());
    }

    @Test
    public void adHelpPagesOpen() throws Exception {
        SheildAdActivity cancel = row("取消广告屏蔽");
        WebView help = cancel.findViewById(R.id.shield_ad_web_view);
        assertEquals("http://browser.example/image/shield_ad_cancel.html", shadowOf(help).getLastLoadedUrl());

        UploadAdActivity report = row("举报广告");
        assertEquals(PAGE, ((TextView) report.findViewById(R.id.tv_title)).getText().toString());
        WebView sure = report.findViewById(R.id.upload_ad_webview);
        assertEquals("http://browser.example/image/shield_ad_sure.html", shadowOf(sure).getLastLoadedUrl());
    }

    @Test
    public void theScreensSwitchesKeepTheirSettings() {
        boolean ask = PreferenceUtils.getNoNotice(settings);
        boolean autoPlay = com.tormetra.publiccode.util.SettingsStore.getOpenVideoAutoPlaying(settings);
        boolean keep = com.tormetra.publiccode.util.SettingsStore.isKeepSuspends(settings);

        PageLongPressTest.findText(settings.getWindow().getDecorView(), "退出时询问").performClick();
        PageLongPressTest.findText(settings.getWindow().getDecorView(), "视频自动播放").performClick();
        PageLongPressTest.findText(settings.getWindow().getDecorView(), "退出页面后继续悬浮播放").performClick();

        assertEquals(!ask, PreferenceUtils.getNoNotice(settings));
        assertEquals(!autoPlay, com.tormetra.publiccode.util.SettingsStore.getOpenVideoAutoPlaying(settings));
        assertEquals(!keep, com.tormetra.publiccode.util.SettingsStore.isKeepSuspends(settings));
    }
}
