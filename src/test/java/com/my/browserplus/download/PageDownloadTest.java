package com.my.browserplus.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;
import com.tormetra.publiccode.view.FileActionDialog;

import org.adblockplus.libadblockplus.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** A download that a page starts: confirmation, DownloadService and the engine, the finished prompt. */
@RunWith(RobolectricTestRunner.class)
public class PageDownloadTest {
    private DownloadHost host;

    @Before
    public void setUp() throws Exception {
        host = new DownloadHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void aDownloadThePageStartsIsFetchedByRangeIntoTheDownloadFolderAndRecordedFinished() throws Exception {
        host.downloadFromPage("/files/report.pdf", "report.pdf");
        // The page hands the download to DownloadService; this checks that service was started
        // before waiting on the engine.
        assertEquals(DownloadService.class.getName(), shadowOf(host.app).getNextStartedService().getComponent().getClassName());

        DownloadHost.await(() -> host.finished("report.pdf") != null);

        DownloadEntity row = host.finished("report.pdf");
        assertEquals(1005, row.state);
        assertEquals(host.body.length, row.totalSize);
        assertArrayEquals(host.body, Files.readAllBytes(new File(DownloadHost.folder(), "report.pdf").toPath()));
        // fetched once: the length from the first answer's headers, then the bytes by range, and no full GET
        assertEquals("bytes=0-0", host.server.takeRequest().getHeader("Range"));
        // The range end is inclusive, so it is the body length minus one. A 1000-byte body gives
        // "bytes=0-999".
        assertEquals("bytes=0-" + (host.body.length - 1), host.server.takeRequest().getHeader("Range"));
        // There are exactly two requests, the one-byte probe and the ranged fetch. A third request
        // would be a full GET.
        assertEquals(2, host.server.getRequestCount());
    }

    @Test
    public void theFinishedPromptOpensTheDownloadedFile() throws Exception {
        host.downloadFromPage("/files/report.pdf", "report.pdf");
        // The prompt appears only once the download has finished, so the test waits for the dialog
        // itself.
        DownloadHost.await(() -> ShadowDialog.getLatestDialog() instanceof FileActionDialog);

        FileActionDialog prompt = (FileActionDialog) ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.ask_open_book_ok).performClick();

        // The open intent is started from the browser activity, not from the application.
        Intent open = shadowOf(host.browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertTrue(open.getData().getPath().endsWith("/report.pdf"));
    }
}
