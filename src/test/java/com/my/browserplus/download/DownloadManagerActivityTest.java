/*
 * Robolectric tests of DownloadManagerActivity driven through a DownloadHost, which starts
 * downloads from pages served by a MockWebServer, seeds finished files in DownloadHost.folder()
 * and exposes the download records through dao(). Each test creates the host, sets up finished,
 * failed or running downloads, opens the manager, then clicks rows, popup menu items and dialogs
 * and checks tab labels, files on disk, the clipboard, started intents and the record table.
 * Downloads complete asynchronously, so conditions are polled with DownloadHost.await instead of
 * being asserted at once; tearDown closes the host after every test.
 */
package com.my.browserplus.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.browserplus.BrowserActivity;
import com.my.browserplus.DownloadManagerActivity;
import com.my.browserplus.host.AppHost;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;

import org.adblockplus.libadblockplus.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** The download manager (main menu → downloads): its three tabs and what a user does with the rows. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {
    /**
     * Created at the start of each test, directly or through reportRow, and closed in tearDown.
     */
    private DownloadHost host;
    /**
     * Set from host.openManager() once the test's downloads are in place.
     */
    private DownloadManagerActivity manager;

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void theTabsListDownloadingAndDownloadedFilesByCategoryAndTheFolderPathIsCopied() throws Exception {
        host = new DownloadHost();
        host.downloaded("app.apk");
        host.downloaded("notes.txt");
        // A page download under "/broken" is expected to end as an unfinished record in state
        // 1003, so the downloading tab counts it as 1 while the two seeded files make the
        // downloaded tab 2.
        host.downloadFromPage("/broken/old.zip", "old.zip");
        DownloadHost.await(() -> unfinished("old.zip") != null && unfinished("old.zip").state == 1003);

        manager = host.openManager();

        assertEquals("正缓存下载(1)", text(manager.findViewById(R.id.activity_download_manager_downloading)));
        assertEquals("已缓存下载(2)", text(manager.findViewById(R.id.activity_download_manager_downloaded)));
        AppHost.onScreen(manager.findViewById(R.id.activity_download_manager_file_manager)).performClick();
        RecyclerView categories = manager.findViewById(R.id.downloaded_file_manager_recyclerview);
        // One .apk and one .txt file each fall in their own category; the zip category stays at 0
        // because old.zip never finished.
        assertEquals("1项", countOf(categories, "安装包"));
        assertEquals("1项", countOf(categories, "文档"));
        assertEquals("0项", countOf(categories, "压缩文件"));

        // The copy button puts the download folder's path, with a trailing separator, on the
        // clipboard.
        manager.findViewById(R.id.btn_copy_download_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) manager.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(DownloadHost.folder() + File.separator, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theStoragePermissionBannerAsksForAllFilesAccessAndCloses() throws Exception {
        // an earlier install left its folder in external storage
        new File(Environment.getExternalStorageDirectory(), "haowangzhi/com.my.browserplus").mkdirs();
        host = new DownloadHost();
        android.app.AppOpsManager appOps = (android.app.AppOpsManager) host.app.getSystemService(Context.APP_OPS_SERVICE);
        // The all-files-access op is left at MODE_DEFAULT, neither allowed nor denied, and with
        // the old folder present the banner is expected to be visible.
        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), host.app.getPackageName(), android.app.AppOpsManager.MODE_DEFAULT);
        manager = host.openManager();
        View banner = manager.findViewById(R.id.hintOpensetupStorePermission);
        assertEquals(View.VISIBLE, banner.getVisibility());

        manager.findViewById(R.id.openSystemPermission).performClick();
        // The button must start the all-files-access settings screen for a result, with request
        // code 5000.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.getAction());
        assertEquals(5000, request.requestCode);

        manager.findViewById(R.id.closeHintView).performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void aPausedDownloadResumesFromItsOffset() throws Exception {
        host = new DownloadHost();
        host.downloadFromPage("/slow/movie.mp4", "movie.mp4");
        File file = new File(DownloadHost.folder(), "movie.mp4");
        // the manager opened while the server has not answered yet lists the download
        DownloadHost.await(() -> host.server.getRequestCount() > 0);
        manager = host.openManager();
        assertEquals("正缓存下载(1)", text(manager.findViewById(R.id.activity_download_manager_downloading)));
        // Releases the held response so the body starts arriving while the manager shows the row.
        host.answer.countDown();
        RecyclerView list = manager.findViewById(R.id.downloading_listView);
        // Waits until the row's progress bar shows at least 8 * 1024 = 8192 bytes, so the pause
        // lands mid-download.
        DownloadHost.await(() -> ((ProgressBar) com.my.browserplus.Steps.row(list, 0).findViewById(R.id.progress_bar)).getProgress() >= 8 * 1024);
        View row = com.my.browserplus.Steps.row(list, 0);

        row.findViewById(R.id.download_button).performClick();
        assertEquals("已暂停", text(row.findViewById(R.id.status_text)));
        String url = host.server.url("/slow/movie.mp4").toString();
        // The recorded length under key 1 becomes positive once the pause is saved; it must equal
        // the partial file's size and stay below the body length.
        DownloadHost.await(() -> host.dao().getDownloadLengths(url).getOrDefault(1, 0) > 0);
        int offset = host.dao().getDownloadLengths(url).get(1);
        assertEquals(offset, file.length());
        assertTrue(offset < host.body.length);

        // The resume tap runs while the system lists DownloadService as running.
        serviceRuns();
        row.findViewById(R.id.download_button).performClick();
        DownloadHost.await(() -> host.finished("movie.mp4") != null);

        // The resumed file must match the body byte for byte, so the second request appended after
        // the saved offset.
        assertArrayEquals(host.body, Files.readAllBytes(file.toPath()));
        String lastRange = null;
        // Drains the recorded requests and keeps the last Range header; takeRequest gives null
        // after one second without a request, which ends the loop.
        while (host.server.getRequestCount() > 0) {
            okhttp3.mockwebserver.RecordedRequest request = host.server.takeRequest(1, java.util.concurrent.TimeUnit.SECONDS);
            if (request == null) {
                break;
            }
            if (request.getHeader("Range") != null) {
                lastRange = request.getHeader("Range");
            }
        }
        // With an offset of 8192 and a 20000-byte body, the resume request would carry
        // "bytes=8192-19999".
        assertEquals("bytes=" + offset + "-" + (host.body.length - 1), lastRange);
        assertEquals("已缓存下载(1)", text(manager.findViewById(R.id.activity_download_manager_downloaded)));
    }

    @Test
    public void aFailedDownloadShowsAsFailedAndATapRetriesIt() throws Exception {
        host = new DownloadHost();
        // A "/missing" path fails first; setting host.published before the retry lets the second
        // request find the file.
        failsThenATapRetriesIt("/missing/old.zip", "old.zip", () -> host.published = true);
    }

    @Test
    public void aDownloadCutShortShowsAsFailedAndItsRetryFromAServerWithoutRangesSavesTheWholeFile() throws Exception {
        host = new DownloadHost();
        // Nothing changes before the retry: the first download is cut short, and the retry must
        // still save the whole body although the server ignores ranges.
        failsThenATapRetriesIt("/whole/movie.mp4", "movie.mp4", () -> { });
    }

    /** A page starts the download of `path`, its row says it failed; after `beforeRetry` a tap on the row's button
     *  downloads the whole file. */
    private void failsThenATapRetriesIt(String path, String name, Runnable beforeRetry) throws Exception {
        host.downloadFromPage(path, name);
        // Waiting for state 1003 before opening the manager ensures the row shows the failed label
        // when it is bound.
        DownloadHost.await(() -> unfinished(name) != null && unfinished(name).state == 1003);
        manager = host.openManager();
        View row = com.my.browserplus.Steps.row(manager.findViewById(R.id.downloading_listView), 0);
        assertEquals("失败,请重试", text(row.findViewById(R.id.status_text)));

        beforeRetry.run();
        row.findViewById(R.id.download_button).performClick();
        DownloadHost.await(() -> host.finished(name) != null);

        assertArrayEquals(host.body, Files.readAllBytes(new File(DownloadHost.folder(), name).toPath()));
    }

    @Test
    public void aDownloadStartedWhileTheListIsShownComesFirst() throws Exception {
        host = new DownloadHost();
        // The first download fails and stays listed; the second starts while the list is on screen
        // and must be inserted above it at position 0.
        host.downloadFromPage("/broken/old.zip", "old.zip");
        DownloadHost.await(() -> unfinished("old.zip") != null && unfinished("old.zip").state == 1003);
        manager = host.openManager();
        RecyclerView list = manager.findViewById(R.id.downloading_listView);

        host.downloadFromPage("/slow/movie.mp4", "movie.mp4");
        DownloadHost.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("movie.mp4", text(com.my.browserplus.Steps.row(list, 0).findViewById(R.id.file_name_text)));
        assertEquals("old.zip", text(com.my.browserplus.Steps.row(list, 1).findViewById(R.id.file_name_text)));
    }

    @Test
    public void aFinishedFileOpensByTypeAndIsSharedThroughTheFileProvider() throws Exception {
        View row = reportRow(false);

        // A tap on a finished row opens the file with ACTION_VIEW and a MIME type from its
        // extension, here .pdf giving application/pdf.
        row.findViewById(R.id.container).performClick();
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        // The action area opens a popup menu; menu() then runs its share item.
        row.findViewById(R.id.rl_action_area).performClick();
        menu(R.id.broad_configuration_share);
        Intent chooser = shadowOf(manager).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent, whose stream is a content URI ending in the
        // file name rather than a file path.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/report.pdf"));
    }

    @Test
    public void aSavedWebPageOpensInANewTabOfTheBrowser() throws Exception {
        host = new DownloadHost();
        host.downloaded("page.mht");
        manager = host.openManager();

        com.my.browserplus.Steps.row(manager.findViewById(R.id.downloaded_listView), 0).findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2", ((TextView) host.browser.findViewById(R.id.tab_count_text)).getText().toString());
        WebView page = AppHost.findWebView(host.browser.getWindow().getDecorView());
        assertEquals("file://" + new File(DownloadHost.folder(), "page.mht").getPath(), shadowOf(page).getLastLoadedUrl());
        assertEquals(BrowserActivity.class.getName(), shadowOf(host.browser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFinishedFileIsRenamedOnDiskAndInTheTable() throws Exception {
        View row = reportRow(false);

        row.findViewById(R.id.rl_action_area).performClick();
        // Renaming must move the file on disk, keep its bytes and update FileName in the record
        // table.
        menu(R.id.broad_configuration_reset);
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_download_filename)).setText("summary.pdf");
        rename.findViewById(R.id.btn_download_filename_exit).performClick();

        assertFalse(new File(DownloadHost.folder(), "report.pdf").exists());
        assertArrayEquals(host.body, Files.readAllBytes(new File(DownloadHost.folder(), "summary.pdf").toPath()));
        assertEquals("summary.pdf", host.dao().getDownloadsByType(0).get(0).FileName);
    }

    @Test
    public void finishedFilesAreDeletedOneOrAllAtOnce() throws Exception {
        host = new DownloadHost();
        host.downloaded("a.pdf");
        host.downloaded("b.pdf");
        host.downloaded("c.pdf");
        manager = host.openManager();
        RecyclerView list = manager.findViewById(R.id.downloaded_listView);

        // A long press enters selection mode with row 0 selected; its name is read afterwards to
        // check that file and record are gone.
        com.my.browserplus.Steps.row(list, 0).findViewById(R.id.container).performLongClick();
        String first = text(com.my.browserplus.Steps.row(list, 0).findViewById(R.id.nameText));
        deleteSelected(manager);
        // Three records minus the one deleted leaves two.
        DownloadHost.await(() -> host.dao().getDownloadsByType(0).size() == 2);
        assertFalse(new File(DownloadHost.folder(), first).exists());
        assertNull(host.finished(first));

        com.my.browserplus.Steps.row(list, 0).findViewById(R.id.container).performLongClick();
        // Select all marks the two remaining rows, so the second delete empties the table and the
        // disk.
        manager.findViewById(R.id.linear_download_select_all).performClick();
        deleteSelected(manager);
        DownloadHost.await(() -> host.dao().getDownloadsByType(0).isEmpty());
        for (String name : new String[] {"a.pdf", "b.pdf", "c.pdf"}) {
            assertFalse(new File(DownloadHost.folder(), name).exists());
        }
    }

    @Test
    public void theFileDeletedDialogDownloadsTheFileAgain() throws Exception {
        View row = reportRow(true);
        File file = new File(DownloadHost.folder(), "report.pdf");
        // A record whose file was removed from disk shows its deleted status label.
        assertEquals("已删除", text(row.findViewById(R.id.statusText)));

        row.findViewById(R.id.container).performClick();
        android.app.Dialog deleted = ShadowDialog.getLatestDialog();
        assertEquals("文件已删除", text(deleted.findViewById(R.id.tv_tittle)));
        // In this dialog tv_cancel downloads the file again, which must restore the same bytes at
        // the same path.
        AppHost.onScreen(deleted.findViewById(R.id.tv_cancel)).performClick();
        DownloadHost.await(() -> file.exists() && host.finished("report.pdf") != null);

        assertArrayEquals(host.body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void theFileDeletedDialogDeletesTheRecord() throws Exception {
        reportRow(true).findViewById(R.id.container).performClick();
        // tv_confirm drops the record, leaving the downloaded list with no rows.
        AppHost.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm)).performClick();

        assertNull(host.finished("report.pdf"));
        assertEquals(0, ((RecyclerView) manager.findViewById(R.id.downloaded_listView)).getAdapter().getItemCount());
    }

    /** report.pdf downloaded from the page (and then deleted from disk by someone else, if so), and the
     *  manager opened on it: its row in the downloaded tab. */
    private View reportRow(boolean deletedFromDisk) throws Exception {
        host = new DownloadHost();
        host.downloaded("report.pdf");
        if (deletedFromDisk) {
            new File(DownloadHost.folder(), "report.pdf").delete();
        }
        manager = host.openManager();
        return com.my.browserplus.Steps.row(manager.findViewById(R.id.downloaded_listView), 0);
    }

    /**
     * Linear scan of the unfinished records for an exact file-name match; null when none matches.
     */
    private DownloadEntity unfinished(String fileName) {
        for (DownloadEntity entity : host.dao().getUnfinishedDownloads(0)) {
            if (entity.FileName.equals(fileName)) {
                return entity;
            }
        }
        return null;
    }

    /** The system reports DownloadService among the running services while the app has it started. */
    private void serviceRuns() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(host.app, DownloadService.class);
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /**
     * Runs the item on the most recently shown popup menu, then idles the main looper so the work
     * it posts runs before the asserts.
     */
    private static void menu(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cancel button opens a confirmation dialog, and bt_header_right confirms the delete of
     * the selected rows.
     */
    private static void deleteSelected(DownloadManagerActivity manager) {
        AppHost.onScreen(manager.findViewById(R.id.linear_download_cancel)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_header_right).performClick();
    }

    /**
     * Finds the category row whose tv_name1 equals the name and returns its tv_count1 text, or
     * null when no row matches.
     */
    private static String countOf(RecyclerView categories, String name) {
        for (int i = 0; i < categories.getAdapter().getItemCount(); i++) {
            View item = com.my.browserplus.Steps.row(categories, i);
            if (name.equals(text(item.findViewById(R.id.tv_name1)))) {
                return text(item.findViewById(R.id.tv_count1));
            }
        }
        return null;
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
