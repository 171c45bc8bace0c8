package com.tormetra.publiccode.common.filetools;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.my.browserplus.BrowserActivity;
import com.my.browserplus.DownloadManagerActivity;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.host.DownloadedFiles;
import com.tormetra.publiccode.filemanger.ui.activity.ZipRarFileActivity;
import com.tormetra.publiccode.txtredbook.ui.HwTxtPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Opening a downloaded file by its type, from the download manager's list of finished downloads. */
@RunWith(RobolectricTestRunner.class)
public class FileIntentsTest {

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    @Test
    public void aDownloadedTextFileOpensInTheTxtReader() throws Exception {
        BrowserActivity browser = AppHost.start();
        File txt = DownloadedFiles.add(browser, "book.txt", "第一章".getBytes("UTF-8"));

        // Opens the file by name from the download manager's list and returns the intent it
        // started.
        Intent started = DownloadedFiles.open(DownloadedFiles.manager(browser), "book.txt");

        assertEquals(HwTxtPlayActivity.class.getName(), started.getComponent().getClassName());
        // The txt reader gets the path in "filePath"; the archive screen below takes its path in
        // "zipRarFilePath".
        assertEquals(txt.getPath(), started.getStringExtra("filePath"));
    }

    @Test
    public void otherTypesOpenWithTheirIntents() throws Exception {
        BrowserActivity browser = AppHost.start();
        // One-byte contents: only the file extension decides where each file opens.
        File zip = DownloadedFiles.add(browser, "pack.zip", new byte[]{1});
        DownloadedFiles.add(browser, "photo.png", new byte[]{1});
        DownloadedFiles.add(browser, "data.xyz", new byte[]{1});
        DownloadManagerActivity manager = DownloadedFiles.manager(browser);

        Intent archive = DownloadedFiles.open(manager, "pack.zip");
        assertEquals(ZipRarFileActivity.class.getName(), archive.getComponent().getClassName());
        assertEquals(zip.getAbsolutePath(), archive.getStringExtra("zipRarFilePath"));

        Intent image = DownloadedFiles.open(manager, "photo.png");
        assertEquals(Intent.ACTION_VIEW, image.getAction());
        assertEquals("image/*", image.getType());
        // Images are handed over as a content URI through the app's file provider, under its
        // "external" root, not as a file path.
        assertEquals("content://com.my.browserplus.fileprovider/external/Download/haowangzhi/com.my.browserplus/photo.png",
                image.getData().toString());

        Intent other = DownloadedFiles.open(manager, "data.xyz");
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("application/*", other.getType());
    }
}
