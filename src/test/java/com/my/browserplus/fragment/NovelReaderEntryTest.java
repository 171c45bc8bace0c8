package com.my.browserplus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import com.my.browserplus.R;
import com.my.browserplus.host.AppHost;
import com.tormetra.publiccode.noveltranscode.FictionConfig;
import com.tormetra.publiccode.util.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Entering reading mode from a chapter page, leaving it back to the page, the per-site "don't convert" list. */
@RunWith(RobolectricTestRunner.class)
public class NovelReaderEntryTest {
    @Rule
    public final NovelReading app = new NovelReading();

    @Test
    public void aChapterPageOpensInReadingModeWhenTheUserAgrees() throws Exception {
        app.enterReadingMode(1);

        // guideShown is set on entering reading mode and cleared on leaving it; these tests read
        // it as that state.
        assertTrue(FictionConfig.guideShown);
        // The ViewFlipper shows the page view in place of the tab's web page.
        assertEquals(app.pageView(), ((android.widget.ViewFlipper) app.pageView().getParent()).getCurrentView());
        assertTrue(app.reader().getCurrentContent().startsWith("\u3000\u3000" + NovelReading.paragraph(1, 0).substring(0, 5)));
        // Paragraph 39 falls beyond the first page, so the chapter was split into pages.
        assertFalse(app.reader().getCurrentContent().contains(NovelReading.paragraph(1, 39)));
    }

    @Test
    public void withEnterByDefaultTheNextSiteOpensWithoutAsking() throws Exception {
        app.enterReadingMode(1);
        // Back opens the exit dialog, and "no" leaves reading mode, as the leaving test checks.
        app.browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_fiction_dialog_no).performClick();
        NovelReading.idle();
        Dialog last = ShadowDialog.getLatestDialog();

        String otherSite = app.url(2).replace("127.0.0.1", "localhost");
        app.openPage(otherSite);
        app.pageScriptFindsAChapter(otherSite);

        AppHost.until(() -> FictionConfig.guideShown
                && app.reader().getCurrentContent().contains(NovelReading.paragraph(2, 0)));
        // No new dialog was shown, so reading mode opened without the prompt.
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backToTheWebCatalogueFromTheDrawer() throws Exception {
        app.enterReadingMode(1);
        app.view(R.id.ll_catalogue).performClick();

        // This leaves reading mode onto the catalogue page in the tab's web view.
        app.view(R.id.tv_back_web).performClick();
        NovelReading.idle();

        assertFalse(FictionConfig.guideShown);
        assertEquals(app.catalogue(), org.robolectric.Shadows.shadowOf(app.webView).getLastLoadedUrl());
    }

    @Test
    public void declinedPromptKeepsTheWebPage() throws Exception {
        app.openPage(app.url(1));
        app.pageScriptFindsAChapter(app.url(1));
        AppHost.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel)).performClick();
        NovelReading.idle();

        assertFalse(FictionConfig.guideShown);
        // After a declined prompt no reader fragment is attached.
        assertEquals(null, app.reader());
    }

    @Test
    public void leavingReadingModeShowsTheWebPageAndTheSiteIsNotOfferedAgain() throws Exception {
        app.enterReadingMode(1);

        app.browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tv_fiction_dialog_no).performClick();
        NovelReading.idle();

        assertFalse(FictionConfig.guideShown);
        assertEquals(app.webView.getParent(), ((android.widget.ViewFlipper) app.pageView().getParent()).getCurrentView());
        assertEquals(app.url(1), app.webView.getUrl());
        // The blocked-domain key includes the port.
        assertTrue(AppConfig.isTranscodeBlockedDomain(app.browser, "127.0.0.1:" + app.server.getPort()));

        app.openPage(app.url(2));
        app.pageScriptFindsAChapter(app.url(2));
        // The latest dialog may be an older one; what matters is that no ConvertDialog was offered
        // for the blocked domain.
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.tormetra.publiccode.view.ConvertDialog);
        assertFalse(FictionConfig.guideShown);
    }
}
