package com.my.browserplus.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.my.browserplus.BrowserActivity;
import com.my.browserplus.R;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.view.BrowserWebView;
import com.my.browserplus.yuedu.page.PageReader;
import com.my.browserplus.yuedu.page.PageView;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Novel reading mode from the app's start, shared by the reader's tests: a book of three chapters on a
 * MockWebServer (127.0.0.1), the chapter page opened from the title bar, and the page script's calls to the
 * tab's "toApp" bridge made as the WebView would.
 */
final class NovelReading extends org.junit.rules.ExternalResource {
    static final int CHAPTERS = 3;
    final MockWebServer server = new MockWebServer();
    BrowserActivity browser;
    BrowserWebView webView;

    @Override
    protected void before() throws Exception {
        // Only /book/1.html to /book/3.html are served; every other path, including /book/ and
        // /log/, gets 404 but is still recorded for takeRequest.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                for (int i = 1; i <= CHAPTERS; i++) {
                    if (path.equals("/book/" + i + ".html")) {
                        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(chapter(i));
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 takes a free port, and url() and catalogue() build addresses on that same host
        // and port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Field config = com.my.browserplus.reader.ReaderConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null); // a process-wide singleton holding the previous test's preferences
        Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null); // earlier tests' screens are still subscribed to the default EventBus
        browser = AppHost.start();
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
            AppHost.releaseGlideTag();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // These statics outlive the test, so they are reset here; the next test then starts
        // outside reading mode and in day mode.
        com.tormetra.publiccode.noveltranscode.FictionConfig.guideShown = false;
        com.my.browserplus.BrowserApplication.nightMode = false;
    }

    /** Whether the novel bookmarks table (BookDao) holds a bookmark for the book's catalogue address. */
    static boolean savedBookmark(NovelReading app, String catalogue) {
        android.database.sqlite.SQLiteDatabase db = com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper
                .getInstance(app.browser).getDatabase();
        return new com.tormetra.publiccode.noveltranscode.bookmark.BookDao(db, app.browser).exists(catalogue);
    }

    /** The reader's settings as the next start reads them from its preferences. */
    static com.my.browserplus.reader.ReaderConfig savedConfig() throws Exception {
        // Clearing the singleton makes getInstance read the preferences again instead of returning
        // the copy in memory. Later calls get the new instance.
        Field config = com.my.browserplus.reader.ReaderConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        return com.my.browserplus.reader.ReaderConfig.getInstance();
    }

    String url(int chapter) {
        return "http://127.0.0.1:" + server.getPort() + "/book/" + chapter + ".html";
    }

    String catalogue() {
        // This is the directory that the chapters' 目录 link points at. The dispatcher answers it
        // with 404.
        return "http://127.0.0.1:" + server.getPort() + "/book/";
    }

    static String paragraph(int chapter, int index) {
        // The prefix 第n章第i段 is unique for each chapter and paragraph, so tests can search text by
        // it. For example, paragraph(1, 39) starts 第1章第39段.
        return "第" + chapter + "章第" + index + "段，主人公走过长长的街道，看见路边的灯一盏一盏亮起来，心里想着明天的事情。";
    }

    /**
     * A chapter has 40 paragraphs separated by <br><br>, with prev and next links only where that
     * chapter exists.
     */
    private String chapter(int n) {
        StringBuilder html = new StringBuilder("<html><head><title>测试小说 第" + n + "章</title></head><body>")
                .append("<div class=\"nav\"><a href=\"/book/\">目录</a>");
        if (n > 1) {
            html.append("<a href=\"").append(n - 1).append(".html\">上一章</a>");
        }
        if (n < CHAPTERS) {
            html.append("<a href=\"").append(n + 1).append(".html\">下一章</a>");
        }
        html.append("</div><div id=\"content\">");
        for (int i = 0; i < 40; i++) {
            html.append(paragraph(n, i)).append("<br><br>");
        }
        return html.append("</div></body></html>").toString();
    }

    /** The user types the chapter's address in the address bar and presses Enter; the page finishes loading. */
    void openPage(String url) {
        android.widget.EditText edit = browser.findViewById(R.id.url_edit);
        edit.setText(url);
        edit.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        idle();
        webView = AppHost.findWebView(browser.getWindow().getDecorView());
        // Robolectric's WebView loads nothing, so the end of the page load is signalled by hand.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        idle();
    }

    /** What the injected page script (ScriptLoader.getPageScript, initRead) calls on a chapter page. */
    void pageScriptFindsAChapter(String url) throws Exception {
        callPage(webView, "checkNovelWebSite", url, "");
        callPage(webView, "initReadNovelPopup");
    }

    /** Opens chapter `n`, agrees to the "plain-text reading mode" prompt, and waits for the chapter's pages. */
    void enterReadingMode(int n) throws Exception {
        openPage(url(n));
        pageScriptFindsAChapter(url(n));
        // The prompt is the dialog that initReadNovelPopup has just shown.
        Dialog prompt = ShadowDialog.getLatestDialog();
        AppHost.onScreen(prompt.findViewById(R.id.tv_confirm)).performClick();
        // The chapter is fetched from the server, so this polls until the reader holds its first
        // paragraph instead of idling once.
        AppHost.until(() -> reader() != null && reader().getCurrentContent().contains(paragraph(n, 0)));
    }

    /**
     * Returns null while no reader fragment is attached.
     */
    NovelReaderFragment fragment() {
        for (androidx.fragment.app.Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NovelReaderFragment) {
                return (NovelReaderFragment) fragment;
            }
        }
        return null;
    }

    PageReader reader() {
        return field(fragment(), "pageReader");
    }

    PageView pageView() {
        return field(fragment(), "pageView");
    }

    View view(int id) {
        return fragment().requireView().findViewById(id);
    }

    /** A tap on the reading page at the given fraction of its width (left third back, right third on, middle menu). */
    void tap(float across) {
        PageView page = pageView();
        MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                page.getWidth() * across, page.getHeight() / 2f, 0);
        // Only an up event is dispatched; its x position alone decides between back, menu and on.
        page.dispatchTouchEvent(up);
        idle();
    }

    /** A list row, the list laid out first as on screen. */
    static androidx.recyclerview.widget.RecyclerView.ViewHolder row(androidx.recyclerview.widget.RecyclerView list, int position) {
        // The list is laid out only if the row is not bound yet. The exact 480 by 2000 size gives
        // the rows room to be created.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
        }
        return list.findViewHolderForAdapterPosition(position);
    }

    static void clickRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        row(list, position).itemView.performClick();
        idle();
    }

    /** Calls a method of a page's JavaScript interface as the page's script would. */
    static void callPage(android.webkit.WebView page, String method, String... args) throws Exception {
        com.my.browserplus.Steps.toApp(page, method, (Object[]) args);
        idle();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        // getDeclaredField sees only one class's own fields, so the lookup walks up the
        // superclasses.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // The test fails with the field's name rather than returning null.
        throw new AssertionError("no field " + name);
    }

    static void idle() {
        // This is 300 ms of looper time, not wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // long enough for the panels' 200 ms slides
    }
}
