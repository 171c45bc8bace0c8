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
import android.webkit.WebView;
import android.widget.GridView;

import com.my.browserplus.host.AppHost;
import com.my.browserplus.host.MediaStoreProvider;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.view.BrowserWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Saved pictures (PhotoActivity from the main menu) and the full-screen viewer (PhotoWallAcitvity). */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    private BrowserActivity browser;
    private File older, newer;

    @Before
    public void twoPicturesSavedFromAPage() throws Exception {
        MediaStoreProvider.install();
        browser = AppHost.start();
        try (MockWebServer server = new MockWebServer()) {
            BrowserWebView page = Steps.openPage(browser, server.url("/pictures.html").toString(), "图片");
            older = savedFromPage(page, server, "a.png");
            newer = savedFromPage(page, server, "b.png");
        }
        older.setLastModified(newer.lastModified() - 60_000); // saved a minute earlier
        MediaStoreProvider.scanRequested(browser);
    }

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    /** Long press on a picture of the page, 保存图片: the app fetches it into its picture folder, says so and asks for a media scan. */
    private File savedFromPage(BrowserWebView page, MockWebServer server, String picture) throws Exception {
        Buffer png = new Buffer();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        server.enqueue(new MockResponse().setBody(png));
        int toasts = ShadowToast.shownToastCount();
        Steps.longPress(page, WebView.HitTestResult.IMAGE_TYPE, server.url("/" + picture).toString(), "保存图片");
        AppHost.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        return new File(AppConfig.downloadDir).listFiles((dir, name) -> name.endsWith(".png") && (older == null || !name.equals(older.getName())))[0];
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
        AppHost.tap(browser.findViewById(R.id.homeButton));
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
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/" + newer.getName()));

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
