package com.tormetra.publiccode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.my.browserplus.BrowserActivity;
import com.my.browserplus.DownloadManagerActivity;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.host.DownloadedFiles;
import com.tormetra.publiccode.R;
import com.tormetra.publiccode.filemanger.ui.activity.ZipRarFileActivity;
import com.tormetra.publiccode.txtredbook.ui.HwTxtPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The file prompts: download finished, file being deleted. */
@RunWith(RobolectricTestRunner.class)
public class FileActionDialogTest {

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    /** The "download finished" local broadcast that BrowserApplication's receiver turns into the prompt. */
    private static Dialog finished(Activity activity, File file, int type) {
        // Extras give the file name, path and type. Type 1 is used for books and plain files, type
        // 2 for archives.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("MY_NEW_LIFEFORM")
                .putExtra("filename", file.getName()).putExtra("filepath", file.getPath()).putExtra("filetype", type));
        // The receiver runs on the main looper, so the prompt exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static Intent confirm(Activity activity, Dialog prompt) {
        AppHost.onScreen(prompt.findViewById(R.id.ask_open_book_ok)).performClick();
        // Confirming must close the prompt before the next screen starts.
        assertFalse(prompt.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aFinishedBookIsOfferedForReading() throws Exception {
        BrowserActivity browser = AppHost.start();
        File txt = DownloadedFiles.add(browser, "book.txt", "第一章".getBytes("UTF-8"));

        // A .txt file with type 1 gets the reading prompt, whose button opens the reader on the
        // file path.
        Dialog prompt = finished(browser, txt, 1);
        assertEquals("book.txt", ((TextView) prompt.findViewById(R.id.fiction_name)).getText().toString());
        assertEquals("打开阅读", ((TextView) prompt.findViewById(R.id.ask_open_book_ok)).getText().toString());

        Intent reader = confirm(browser, prompt);
        assertEquals(HwTxtPlayActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(txt.getPath(), reader.getStringExtra("filePath"));
    }

    @Test
    public void otherFinishedFilesAndArchivesOpenWithTheirScreens() throws Exception {
        BrowserActivity browser = AppHost.start();
        File pdf = DownloadedFiles.add(browser, "paper.pdf", new byte[]{1});
        // One byte is enough, because the prompts go by name and type and these tests never open
        // the contents.
        File zip = DownloadedFiles.add(browser, "bundle.zip", new byte[]{1});

        // A non-text file with type 1 opens through a generic view intent typed by its extension.
        Dialog prompt = finished(browser, pdf, 1);
        assertEquals("打开文件", ((TextView) prompt.findViewById(R.id.ask_open_book_ok)).getText().toString());
        Intent viewer = confirm(browser, prompt);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());

        // Type 2 opens the archive screen and passes the path as "zipRarFilePath".
        Dialog archivePrompt = finished(browser, zip, 2);
        assertEquals("打开", ((TextView) archivePrompt.findViewById(R.id.ask_open_book_ok)).getText().toString());
        Intent archive = confirm(browser, archivePrompt);
        assertEquals(ZipRarFileActivity.class.getName(), archive.getComponent().getClassName());
        assertEquals(zip.getPath(), archive.getStringExtra("zipRarFilePath"));
    }

    @Test
    public void deletingDownloadsShowsTheDeletingPromptUntilDone() throws Exception {
        BrowserActivity browser = AppHost.start();
        File txt = DownloadedFiles.add(browser, "book.txt", new byte[]{1});
        DownloadManagerActivity manager = DownloadedFiles.manager(browser);

        // A long click selects the item, the delete action follows, and the confirm dialog's right
        // header button starts the deletion.
        DownloadedFiles.item(manager, "book.txt").findViewById(com.my.browserplus.R.id.container).performLongClick();
        AppHost.onScreen(manager.findViewById(com.my.browserplus.R.id.linear_download_cancel)).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.my.browserplus.R.id.bt_header_right).performClick();

        Dialog deleting = ShadowDialog.getLatestDialog();
        // The deleting prompt must already be showing while files are removed.
        assertTrue(deleting instanceof FileActionDialog && deleting.isShowing());
        // The prompt closes only when deletion is done, so the file must be gone by then.
        AppHost.waitFor(() -> !deleting.isShowing());
        assertFalse(txt.exists());
    }
}
