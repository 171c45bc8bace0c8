package com.tormetra.publiccode.filemanger.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.browserplus.BrowserActivity;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.host.DownloadedFiles;
import com.tormetra.publiccode.R;
import com.tormetra.publiccode.archive.format.FileFormatter;
import com.tormetra.publiccode.txtredbook.ui.HwTxtPlayActivity;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** ZIP and RAR archives opened from the download manager. */
@RunWith(RobolectricTestRunner.class)
public class ZipRarFileActivityTest {
    /**
     * Four CJK characters take 3 UTF-8 bytes each, which gives the 12 bytes shown as "12B".
     */
    private static final byte[] TEXT = "山中少年".getBytes(StandardCharsets.UTF_8);
    /**
     * An even second count survives ZIP's two-second timestamp resolution unchanged. Local-time
     * fields keep the formatted date in step with the device's own formats.
     */
    private static final long TIME = new Date(124, 0, 2, 15, 4, 6).getTime();

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The folder entry is written before its file and before a.txt. The screen still lists
            // a.txt first, so row order is not entry order.
            for (String name : new String[]{"docs/", "docs/b.txt", "a.txt"}) {
                ZipEntry entry = new ZipEntry(name);
                entry.setTime(TIME);
                zip.putNextEntry(entry);
                // Folder entries carry no data, so they get no size text.
                if (!name.endsWith("/")) {
                    zip.write(TEXT);
                }
            }
        }
        return bytes.toByteArray();
    }

    /** Download manager → tap the archive → the archive screen, its list read on the app's thread pool. */
    private static ZipRarFileActivity open(BrowserActivity browser, String name) throws Exception {
        ZipRarFileActivity archive = AppHost.follow(browser, DownloadedFiles.open(DownloadedFiles.manager(browser), name));
        // The entry list is read on a background pool, so rows exist only once the progress bar is
        // gone.
        AppHost.waitFor(() -> archive.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return archive;
    }

    private static RecyclerView list(ZipRarFileActivity archive) {
        // A RecyclerView has no child rows until it has been laid out.
        return AppHost.layOut(archive.findViewById(R.id.rv_file_list));
    }

    private static String row(ZipRarFileActivity archive, int position) {
        View item = list(archive).getChildAt(position);
        // A row is flattened to name|size|date. A folder's size is empty.
        return ((TextView) item.findViewById(R.id.file_name_text)).getText() + "|"
                + ((TextView) item.findViewById(R.id.size_text)).getText() + "|"
                + ((TextView) item.findViewById(R.id.dateText)).getText();
    }

    private static void tap(ZipRarFileActivity archive, int position) {
        list(archive).getChildAt(position).performClick();
        // Click handlers post their work to the main looper, and idling runs it before the test
        // checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void listsEntriesWithSizeAndDateAndEntersFolders() throws Exception {
        BrowserActivity browser = AppHost.start();
        DownloadedFiles.add(browser, "bundle.zip", zip());
        ZipRarFileActivity archive = open(browser, "bundle.zip");
        // The date is built with the same date and time formats the row uses, joined by one space.
        String date = DateFormat.getDateFormat(archive).format(new Date(TIME)) + " " + DateFormat.getTimeFormat(archive).format(new Date(TIME));

        assertEquals(2, list(archive).getChildCount());
        assertEquals("a.txt|12B|" + date, row(archive, 0));
        assertEquals("docs||" + date, row(archive, 1));

        tap(archive, 1);
        AppHost.waitFor(() -> list(archive).getChildCount() == 1);
        assertEquals("b.txt|12B|" + date, row(archive, 0));

        // Back from a folder returns to the archive root, whose path label is the archive file
        // name.
        AppHost.onScreen(archive.findViewById(R.id.iv_back)).performClick();
        AppHost.waitFor(() -> list(archive).getChildCount() == 2);
        assertEquals("bundle.zip", ((TextView) archive.findViewById(R.id.tv_path)).getText().toString());
    }

    @Test
    public void tappingAnEntryExtractsItAndOpensIt() throws Exception {
        BrowserActivity browser = AppHost.start();
        DownloadedFiles.add(browser, "bundle.zip", zip());
        ZipRarFileActivity archive = open(browser, "bundle.zip");

        tap(archive, 0);

        Intent reader = shadowOf(archive).getNextStartedActivity();
        assertEquals(HwTxtPlayActivity.class.getName(), reader.getComponent().getClassName());
        // The entry is extracted under the default extract folder by its bare name, and the reader
        // is given that path.
        assertEquals(FileFormatter.getDefaultExtractDir(archive) + "a.txt", reader.getStringExtra("filePath"));
        assertEquals("山中少年", read(reader.getStringExtra("filePath")));
    }

    @Test
    public void anEncryptedZipAsksForThePasswordAndReportsAWrongOne() throws Exception {
        BrowserActivity browser = AppHost.start();
        File plain = new File(browser.getCacheDir(), "secret.txt");
        Files.write(plain.toPath(), TEXT);
        File encrypted = new File(browser.getCacheDir(), "secret.zip");
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        // This uses zip4j's standard (traditional PKWARE) encryption with password "pw".
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword("pw");
        new ZipFile(encrypted).addFile(plain, parameters);
        DownloadedFiles.add(browser, "secret.zip", Files.readAllBytes(encrypted.toPath()));
        ZipRarFileActivity archive = open(browser, "secret.zip");

        tap(archive, 0);
        // The password prompt's only view is the EditText.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("wrong");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password shows a toast and starts no reader. The next tap must ask again.
        assertEquals(null, shadowOf(archive).getNextStartedActivity());

        tap(archive, 0);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("pw");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reader = shadowOf(archive).getNextStartedActivity();
        assertEquals("山中少年", read(reader.getStringExtra("filePath")));
    }

    @Test
    public void aRarArchiveListsAndExtracts() throws Exception {
        BrowserActivity browser = AppHost.start();
        // The stored text plus its trailing newline is 12 + 1 = 13 bytes.
        try (InputStream rar = getClass().getResourceAsStream("/archives/story.rar")) {
            DownloadedFiles.add(browser, "story.rar", rar.readAllBytes());
        }
        ZipRarFileActivity archive = open(browser, "story.rar");
        // Only name and size are checked, because the date comes from the stored archive.
        assertTrue(row(archive, 0).startsWith("story.txt|13B|"));

        tap(archive, 0);

        Intent reader = shadowOf(archive).getNextStartedActivity();
        assertEquals(FileFormatter.getDefaultExtractDir(archive) + "story.txt", reader.getStringExtra("filePath"));
        assertEquals("山中少年\n", read(reader.getStringExtra("filePath")));
    }
}
