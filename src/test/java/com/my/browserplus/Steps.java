package com.my.browserplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.browserplus.host.AppHost;
import com.my.browserplus.view.BrowserWebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.ThreadPoolExecutor;

/** A user's steps on the main screen and the screens it opens, shared by the bookmark, user-centre and page tests. */
public final class Steps {
    private Steps() {}

    /** Opens a page in the current tab and finishes its load as WebView reports it. */
    public static BrowserWebView openPage(BrowserActivity browser, String url, String title) {
        // The URL comes back to the browser as an activity result with a "result" extra. Idling
        // lets the current tab take it up.
        browser.onActivityResult(0, 90, new Intent().putExtra("result", url));
        shadowOf(Looper.getMainLooper()).idle();
        BrowserWebView webView = AppHost.findWebView(browser.getWindow().getDecorView());
        // Robolectric's WebView never loads anything. The clients are called in the order a real
        // load reports: started, then title, then finished.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        return webView;
    }

    /** Taps an item of the main screen's menu (the bottom bar's menu button). */
    public static void menuItem(BrowserActivity browser, int id) {
        // The menu opens as a dialog; the latest dialog holds the item to click.
        AppHost.tap(browser.findViewById(R.id.homeButton));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row (a TextView) with this text somewhere below the view. */
    public static boolean clickText(View view, String text) {
        // Depth-first search. When the matching TextView's click is not handled, performClick
        // returns false and the search goes on to later siblings.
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

    /** The list laid out on its screen, scrolled to the row at this position (as a swipe would), and that row. */
    public static View row(RecyclerView list, int position) {
        // Only laid-out rows have a view holder. A row out of view gives null until the list is
        // scrolled to it and laid out again.
        RecyclerView.ViewHolder row = com.my.browserplus.host.AppHost.layOut(list).findViewHolderForAdapterPosition(position);
        if (row == null) {
            list.scrollToPosition(position);
            row = com.my.browserplus.host.AppHost.layOut(list).findViewHolderForAdapterPosition(position);
        }
        return row.itemView;
    }

    /** Taps the app throttles (ClickThrottle: one in 500 ms of real time) come as a user's, later than that. */
    public static void afterThrottle() throws Exception {
        // ClickThrottle keeps the last accepted click time in a static field (hence the null
        // target). Zeroing it makes the next tap look long after the previous one, whatever the
        // real clock says.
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
        // The window restarts at every busy check. A load that ends 100 ms in ends the loop no
        // earlier than about 350 ms in.
        long quietSince = System.nanoTime();
        while (System.nanoTime() - quietSince < 250_000_000L) {
            shadowOf(Looper.getMainLooper()).idle();
            // A task that is queued but not yet finished keeps completed below the task count,
            // even while no worker is active.
            if (pool.getActiveCount() > 0 || pool.getCompletedTaskCount() < pool.getTaskCount()) {
                quietSince = System.nanoTime();
            }
            // Yielding gives the executor's threads time to run between checks.
            Thread.yield();
        }
        // Delivers whatever the last task posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of the pop-up menu shown last (a long-press menu). */
    public static void popupItem(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        settle();
    }

    /** A long press on the page where the WebView finds a link or an image (its hit test), and a tap on the menu's item with this text. */
    public static void longPress(WebView webView, int type, String extra, String item) {
        // The hit test must be set before the long click, since that is what the listener sees.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        boolean pressed = shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails if the listener did not consume the press, the menu is not showing, or no row has
        // this text.
        if (!pressed || !menu.isShowing() || !clickText(menu.getContentView(), item)) {
            throw new AssertionError("no menu item " + item);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a page with a video in it, as on a first visit, and runs its video detection as the WebView does: the
     *  page's hidden iframe (BrowserUtils.crossDomainIframeScript) is answered by the app, and the script it gets
     *  hands the video's address to the page bridge. */
    public static BrowserWebView openVideoPage(BrowserActivity browser, String page, String video) throws Exception {
        BrowserWebView webView = openPage(browser, page, "视频");
        WebResourceRequest iframe = new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(page + "myvideoplaybycrossdomain"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        WebResourceResponse answer = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, iframe);
        // The first toApp.<name>( in the returned script names the bridge method that receives the
        // video address.
        java.util.regex.Matcher call = java.util.regex.Pattern.compile("toApp\\.(\\w+)\\(")
                .matcher(new String(answer.getData().readAllBytes(), "UTF-8"));
        call.find();
        toApp(webView, call.group(1), video);
        return webView;
    }

    /** The page's script calls toApp.name(args), as the WebView hands it to the app. */
    public static Object toApp(WebView webView, String name, Object... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("toApp");
        // Methods are matched by name alone, so the first public method with that name is called
        // whatever its parameters. setAccessible allows invoking a public method of a non-public
        // bridge class.
        for (java.lang.reflect.Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                Object answer = method.invoke(bridge, args);
                shadowOf(Looper.getMainLooper()).idle();
                return answer;
            }
        }
        throw new AssertionError("toApp has no " + name);
    }

    /** Opens a page with a video in it and plays the video in the app's player (the bottom bar's video button). */
    public static com.my.browserplus.webViewVideo.MyJzvdStd playPageVideo(BrowserActivity browser, String page, String video) throws Exception {
        BrowserWebView webView = openVideoPage(browser, page, video);
        View videoButton = browser.findViewById(R.id.v);
        // The bridge call must have made the video button visible before it is clicked.
        org.junit.Assert.assertEquals(View.VISIBLE, videoButton.getVisibility());
        videoButton.performClick();
        return webView.getMyJzvdStd();
    }
}
