package com.my.browserplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.my.browserplus.host.AppHost;
import com.my.browserplus.view.BrowserWebView;

import com.tormetra.publiccode.network.retrofit.RetrofitClient;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The app started to its main browser screen, and what the user and the WebView do there, for the job tests. */
abstract class MainScreen {
    protected BrowserActivity browser;

    @Before
    public void startApp() throws Exception {
        // Suggestion requests are redirected right after start, before any test types into the
        // address bar.
        browser = AppHost.start();
        sendSuggestionRequestsTo(HttpUrl.get(AppHost.nothingAnswers()));
    }

    @After
    public void releaseGlideTag() throws Exception {
        // RetrofitClient keeps a static instance; clearing it makes the next test build its own.
        ReflectionHelpers.setStaticField(RetrofitClient.class, "instance", null);
        AppHost.releaseGlideTag();
    }

    /** Typing in the address bar asks the suggestion host the code names (HistoryView): the fixedhost setting
     *  sends those requests to this machine instead. */
    static void sendSuggestionRequestsTo(HttpUrl local) {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", android.content.Context.MODE_PRIVATE)
                .edit().putString("fixedhost", local.toString()).commit();
    }

    /** Runs the main looper past the screen's animations (the tab overview's take 370 ms). */
    static void idle() {
        // If an animation grows past 500 ms, the steps after idle() see it half done.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** The current tab's WebView: only the current tab is attached to the screen. */
    static BrowserWebView webView(Activity browser) {
        return AppHost.findWebView(browser.getWindow().getDecorView());
    }

    /** Taps the home page's search box, or the page's title, to get the address bar. */
    static EditText addressBar(Activity browser) {
        // On the home page the search box is shown; on a page only the title is, and focusing it
        // brings the address bar.
        if (browser.findViewById(R.id.search_edit).isShown()) {
            browser.findViewById(R.id.search_edit).performClick();
        } else {
            browser.findViewById(R.id.title_edit).requestFocus();
        }
        idle();
        return browser.findViewById(R.id.url_edit);
    }

    /** Types the text into the address bar and presses Enter. */
    static void enter(Activity browser, String text) {
        EditText urlEdit = addressBar(browser);
        urlEdit.setText(text);
        urlEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** The WebView commits the page to its history and reports it finished. */
    static void pageFinished(Activity browser, String url) {
        BrowserWebView webView = webView(browser);
        // Pushed before the callbacks, so the page is already in the WebView's history when the
        // app's client hears of it.
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        idle();
    }

    /** Enters the address and the page loads. */
    static void open(Activity browser, String url) {
        enter(browser, url);
        pageFinished(browser, url);
    }

    /**
     * The first view of the type, depth first, the given view included; null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, found -> true);
    }

    static <T extends View> T find(View view, Class<T> type, java.util.function.Predicate<T> which) {
        // The view itself is tested before any of its children.
        if (type.isInstance(view) && which.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
