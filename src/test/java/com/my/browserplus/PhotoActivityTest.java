package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.my.browserplus.host.AppHost;
import com.my.browserplus.host.MediaStoreProvider;
import com.my.browserplus.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Saved pictures (PhotoActivity from the main menu) and the full-screen viewer (PhotoWallAcitvity). */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    private BrowserActivity browser;
    private File older, newer;

    @Before
    public void twoSavedPictures() throws Exception {
        MediaStoreProvider.install();
        browser = AppHost.start();
        older = saved(browser, "a.png", 40, 20, 1_600_000_000_000L);
        newer = saved(browser, "b.png", 40, 20, 1_700_000_000_000L);
    }

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    /** A picture the app saved into its picture folder, scanned into the media store. */
    static File saved(BrowserActivity browser, String name, int width, int height, long modified) throws Exception {
        File dir = new File(AppConfig.downloadDir);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        MediaStoreProvider.scanned(browser, file, width, height);
        return file;
    }

    static PhotoActivity pictures(BrowserActivity browser) throws Exception {
        AppHost.onScreen(browser.findViewById(R.id.homeButton)).performClick();
        ShadowDialog.getLatestDialog().findViewById(2131363947).performClick();
        PhotoActivity photos = AppHost.follow(browser, shadowOf(browser.getApplication()).getNextStartedActivity());
        AppHost.waitFor(() -> grid(photos).getChildCount() > 0);
        return photos;
    }

    static GridView grid(PhotoActivity photos) {
        return AppHost.layOut(photos.findViewById(R.id.gridview));
    }

    private static void tapPhoto(PhotoActivity photos, int position) {
        grid(photos).getChildAt(position).findViewById(R.id.iv_photos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int mediaRows(BrowserActivity browser) {
        try (Cursor rows = browser.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void thePicturesTheAppSavedAreListedNewestFirst() throws Exception {

        PhotoActivity photos = pictures(browser);

        GridView grid = grid(photos);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer.getPath(), ((com.tormetra.publiccode.bean.ImageSys) grid.getAdapter().getItem(0)).path);
        assertEquals(older.getPath(), ((com.tormetra.publiccode.bean.ImageSys) grid.getAdapter().getItem(1)).path);
    }

    @Test
    public void editModeSelectsOneToShareAndAllToDelete() throws Exception {
        PhotoActivity photos = pictures(browser);

        AppHost.onScreen(photos.findViewById(R.id.right_text_one)).performClick();
        tapPhoto(photos, 0);
        AppHost.onScreen(photos.findViewById(R.id.linear_select_download_shape)).performClick();
        Intent chooser = shadowOf(photos).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/b.png"));

        photos.findViewById(R.id.linear_download_select_all).performClick();
        AppHost.onScreen(photos.findViewById(R.id.linear_download_cancel)).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_header_right).performClick();
        AppHost.waitFor(() -> photos.findViewById(R.id.gridview).getVisibility() == View.GONE);

        assertFalse(older.exists());
        assertFalse(newer.exists());
        assertEquals(0, mediaRows(browser));
    }
}
