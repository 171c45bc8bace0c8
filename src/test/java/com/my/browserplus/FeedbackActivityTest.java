package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.my.browserplus.host.AppHost;
import com.my.browserplus.utils.PreferenceUtils;
import com.tormetra.publiccode.util.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The feedback and report page (FeedbackActivity) and its JavaScript bridge "toApp". */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private static final String PAGE = "http://localhost/news.html";

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    @Test
    public void theReportCentreOpensTheServersFeedbackPageAndItsBridgeAnswers() throws Exception {
        BrowserActivity browser = AppHost.start();
        // Robolectric's WebView shadow records loaded URLs without fetching them, so only the URL
        // matters here.
        String local = AppHost.nothingAnswers() + "/feedback/customer_feedback.html";
        AppConfig.setFeedbackUrl(browser, local);
        AppConfig.setUserId(browser, "42");
        // The page opened here is what the bridge later returns as recentlyurl.
        Steps.openPage(browser, PAGE, "今日新闻");
        Steps.menuItem(browser, 2131363954);
        Activity settings = AppHost.follow(browser);
        assertTrue(Steps.clickText(settings.getWindow().getDecorView(), "举报中心"));
        FeedbackActivity feedback = AppHost.follow(settings);

        assertEquals("举报中心", ((TextView) feedback.findViewById(R.id.title_title_tv)).getText().toString());
        WebView page = feedback.findViewById(R.id.feedback_webview);
        // The report centre adds isReport=1 to the configured feedback URL.
        assertEquals(local + "?isReport=1", shadowOf(page).getLastLoadedUrl());
        // true: the client takes over the weixin scheme. false: an http page is left to the
        // WebView.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/business"));
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, PAGE));

        JSONObject params = new JSONObject((String) Steps.toApp(page, "getFeedBacParam"));
        assertEquals("42", params.getString("browseruserid"));
        assertEquals(PAGE, params.getString("recentlyurl"));
        assertEquals(feedback.getPackageName(), params.getString("packagename"));

        assertFalse(PreferenceUtils.getFeedback(feedback));
        Steps.toApp(page, "setFeedbackState");
        assertTrue(PreferenceUtils.getFeedback(feedback));
        Steps.toApp(page, "goMiniProgram", "gh_mini", "pages/index");
        // goMiniProgram ends in this toast because the test device has no such app installed.
        assertEquals("您的设备未安装微信", ShadowToast.getTextOfLatestToast());
        Steps.toApp(page, "goBack");
        // goBack finishes the activity rather than navigating the WebView.
        assertTrue(feedback.isFinishing());
    }
}
