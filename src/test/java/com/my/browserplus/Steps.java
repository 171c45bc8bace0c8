package com.my.browserplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.browserplus.host.AppHost;
import com.my.browserplus.view.BrowserWebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ThreadPoolExecutor;

/** A user's steps on the main screen and the screens it opens, shared by the bookmark, user-centre and page tests. */
public final class Steps {
    private Steps() {}

    /** Opens a page in the current tab and finishes its load as WebView reports it. */
    public static BrowserWebView openPage(BrowserActivity browser, String url, String title) {
        browser.onActivityResult(0, 90, new Intent().putExtra("result", url));
        shadowOf(Looper.getMainLooper()).idle();
        BrowserWebView webView = AppHost.findWebView(browser.getWindow().getDecorView());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        return webView;
    }

    /** Taps an item of the main screen's menu (the bottom bar's menu button). */
    public static void menuItem(BrowserActivity browser, int id) {
        AppHost.onScreen(browser.findViewById(R.id.homeButton)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row (a TextView) with this text somewhere below the view. */
    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list laid out on a phone-sized screen, and the row at this position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the app throttles (ClickThrottle: one in 500 ms of real time) come as a user's, later than that. */
    public static void afterThrottle() throws Exception {
        java.lang.reflect.Field last = com.tormetra.publiccode.util.ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    public static void tap(View view) throws Exception {
        afterThrottle();
        view.performClick();
        settle();
    }

    /** Lists load on the app's executor and arrive on the main looper: idle until the executor has been quiet for
     *  a quarter of a second (a task handed to a starting worker is not yet counted). */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) com.my.browserplus.utils.ExecutorHelper.getInstance().getExecutor();
        long quietSince = System.nanoTime();
        while (System.nanoTime() - quietSince < 250_000_000L) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getActiveCount() > 0 || pool.getCompletedTaskCount() < pool.getTaskCount()) {
                quietSince = System.nanoTime();
            }
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of the pop-up menu shown last (a long-press menu). */
    public static void popupItem(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        settle();
    }

    /** Opens a page whose video was played before and plays it in the app's player (the bottom bar's video button). */
    public static com.my.browserplus.webViewVideo.MyJzvdStd playStoredVideo(BrowserActivity browser, String page, String video) {
        com.my.browserplus.webViewVideo.WebVideBean bean = new com.my.browserplus.webViewVideo.WebVideBean();
        bean.setPageUrl(page);
        bean.setVideoUrl(video);
        new com.my.browserplus.webViewVideo.VideoHistoryDao(com.my.browserplus.webViewVideo.database.DatabaseManager.getInstance().getDatabase(), browser).save(bean);
        BrowserWebView webView = openPage(browser, page, "视频");
        browser.findViewById(R.id.v).performClick();
        return webView.getMyJzvdStd();
    }
}
