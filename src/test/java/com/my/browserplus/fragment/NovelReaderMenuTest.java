package com.my.browserplus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;

import com.my.browserplus.R;
import com.my.browserplus.host.AppHost;
import com.tormetra.publiccode.noveltranscode.FictionConfig;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.view.FictionExitDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/** The reader's menu, the exit dialog, reporting an error in a chapter. */
@RunWith(RobolectricTestRunner.class)
public class NovelReaderMenuTest {
    @Rule
    public final NovelReading app = new NovelReading();
    private String logUrl;

    @Before
    public void read() throws Exception {
        // logUrl is static; it is kept here and restored after the test so that later tests see
        // their own value.
        logUrl = BrowserUtils.logUrl;
        app.enterReadingMode(1);
    }

    @After
    public void restoreLogUrl() {
        BrowserUtils.logUrl = logUrl;
    }

    @Test
    public void aTapInTheMiddleTogglesTheMenu() {
        // The menu's state right after entering is not assumed; each tap must flip it.
        boolean shown = app.fragment().menuShowing;

        app.tap(0.5f);
        assertEquals(!shown, app.fragment().menuShowing);
        app.tap(0.5f);
        assertEquals(shown, app.fragment().menuShowing);
    }

    @Test
    public void theExitDialogOffersABookmarkAndKeepsReading() throws Exception {
        app.view(R.id.ll_tool).performClick();

        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof FictionExitDialog && exit.isShowing());
        // "ok" saves a bookmark for the catalogue and stays in reading mode.
        exit.findViewById(R.id.tv_fiction_dialog_ok).performClick();

        assertFalse(exit.isShowing());
        assertTrue(FictionConfig.guideShown);
        assertTrue(NovelReading.savedBookmark(app, app.catalogue()));
    }

    @Test
    public void aChapterErrorIsReportedWithItsTypes() throws Exception {
        // Error reports go to the mock server; its dispatcher answers /log/ with 404 but still
        // records the request.
        BrowserUtils.logUrl = "http://127.0.0.1:" + app.server.getPort() + "/log/";
        // on to chapter 2, the reader fetching chapter 3 ahead
        AppHost.until(() -> app.reader().getFictionBeanList().size() == 2);
        // There are at most 50 taps to the right, stopping at the first change of chapter.
        for (int i = 0; i < 50 && app.reader().getCurChapterPos() == 0; i++) {
            app.tap(0.9f);
        }
        AppHost.until(() -> app.reader().getFictionBeanList().size() == 3);

        app.tap(0.5f);
        app.view(R.id.tv_feedback).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.novel_messycode_text).performClick();
        report.findViewById(R.id.novel_nopage_text).performClick();
        report.findViewById(R.id.goto_uploaderror).performClick();

        RecordedRequest request;
        // The server also records chapter fetches, so those are skipped until the report arrives.
        do {
            request = app.server.takeRequest(5, TimeUnit.SECONDS);
        } while (!request.getPath().startsWith("/log/"));
        Uri sent = Uri.parse(request.getRequestUrl().toString());
        assertEquals("/log/novel_error", sent.getPath());
        assertEquals(app.url(2), sent.getQueryParameter("url"));
        // The two picked types are sent as 1 and 3, each followed by a comma.
        assertEquals("1,3,", sent.getQueryParameter("errortype"));
    }
}
