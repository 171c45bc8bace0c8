package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.view.HistoryView;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Suggestions while typing in the address bar (HistoryView). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class SuggestionsJobsTest extends MainScreen {
    /** On a device Retrofit answers on the main thread (its Android platform, chosen by java.vm.name "Dalvik"), where
     *  HistoryView shows the suggestions; this class runs in a sandbox of its own where Retrofit is loaded so. */
    @Rule
    public final ExternalResource dalvik = new ExternalResource() {
        private String vmName;

        @Override
        protected void before() {
            // Kept so the real name is restored for later tests in the same JVM.
            vmName = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
        }

        @Override
        protected void after() {
            System.setProperty("java.vm.name", vmName);
        }
    };
    private static final String VISITED = "http://example.org/visited.html";
    private static final String BOOKMARK = "http://example.org/bookmarked.html";

    private final MockWebServer suggestionServer = new MockWebServer();
    /**
     * The dispatcher runs on the server's threads. The list is safe for concurrent add and
     * contains, and answer is volatile so a test's new response is seen there.
     */
    private final List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * By default the suggestion request fails with 500, unless a test sets a body.
     */
    private volatile MockResponse answer = new MockResponse().setResponseCode(500);

    @Before
    public void startSuggestionServer() throws Exception {
        suggestionServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getPath());
                return answer;
            }
        });
        suggestionServer.start();
        // From here on suggestion requests reach this server, and asked records their paths, e.g.
        // "/su?wd=visited".
        sendSuggestionRequestsTo(suggestionServer.url("/"));
    }

    @After
    public void stopSuggestionServer() throws Exception {
        suggestionServer.shutdown();
    }

    /** The page loads; the WebView's report that it finished records it in history. */
    private void visit(String url) {
        open(browser, url);
    }

    private void bookmark(String url) {
        UrlEntity entity = new UrlEntity();
        entity.setTitle("Bookmarked page");
        entity.setUrl(url);
        entity.setType(2);
        entity.setTimestamp(System.currentTimeMillis());
        new BrowserDao(DatabaseManager.getInstance().getDatabase(), browser).saveRecord(entity, false);
    }

    private ListView suggestionList() {
        HistoryView history = find(browser.getWindow().getDecorView(), HistoryView.class);
        return history == null ? null : (ListView) history.findViewById(R.id.bh_lv);
    }

    /** The shown rows' texts: the address for local matches, the words for remote suggestions. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListView list = suggestionList();
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Rows are built fresh from the adapter. Local matches have item_url, while remote
            // suggestions only have aci_tv.
            View row = adapter.getView(i, null, list);
            TextView url = row.findViewById(R.id.item_url);
            rows.add(url != null ? url.getText().toString() : ((TextView) row.findViewById(R.id.aci_tv)).getText().toString());
        }
        return rows;
    }

    /** Runs the main looper while the background look-ups and the suggestion request finish. */
    private List<String> rowsOnceAsked(String path) throws InterruptedException {
        // Waits up to 50 × 50 ms = 2.5 s for the request to arrive. Then 10 × 50 ms = 0.5 s more
        // lets the answer and the local look-ups reach the list.
        for (int i = 0; i < 50 && !asked.contains(path); i++) {
            idle();
            Thread.sleep(50);
        }
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(50);
        }
        return rows();
    }

    private void typeInAddressBar(String text) {
        addressBar(browser).setText(text);
    }

    @Test
    public void historyBookmarksAndRemoteSuggestionsShowWhileTypingAndATapOpensOne() throws Exception {
        visit(VISITED);
        bookmark(BOOKMARK);
        // The words to show are the entries of the s array.
        answer = new MockResponse().setBody("window.baidu.sug({q:\"example\",p:false,s:[\"example words\"]});");

        typeInAddressBar("example.org");
        List<String> rows = rowsOnceAsked("/su?wd=example.org");

        assertTrue(rows.toString(), rows.contains(VISITED));
        assertTrue(rows.toString(), rows.contains(BOOKMARK));
        assertTrue(rows.toString(), rows.contains("example words"));

        ListView list = suggestionList();
        int bookmarkRow = rows.indexOf(BOOKMARK);
        // Position and id are both the row's index in the adapter.
        list.performItemClick(list.getAdapter().getView(bookmarkRow, null, list), bookmarkRow, bookmarkRow);
        idle();
        assertEquals(BOOKMARK, shadowOf(webView(browser)).getLastLoadedUrl());
    }

    @Test
    public void aFailedSuggestionRequestLeavesTheLocalMatches() throws Exception {
        visit(VISITED);
        typeInAddressBar("visited");
        List<String> rows = rowsOnceAsked("/su?wd=visited");

        assertTrue(asked.contains("/su?wd=visited"));
        // With the server answering 500, the visited page is the only row, and no remote row is
        // added.
        assertEquals(java.util.Collections.singletonList(VISITED), rows);
    }
}
