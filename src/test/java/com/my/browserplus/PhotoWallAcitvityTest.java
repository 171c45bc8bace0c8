package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.my.browserplus.host.AppHost;
import com.my.browserplus.host.MediaStoreProvider;
import com.my.browserplus.host.ShadowWallpaper;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.view.photowall.TPhotoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The full-screen picture viewer, opened by tapping a saved picture. */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallAcitvityTest {
    private BrowserActivity browser;
    private File older, newer;
    private PhotoActivity photos;
    private PhotoWallAcitvity wall;

    @Before
    public void theNewestPictureOpened() throws Exception {
        MediaStoreProvider.install();
        browser = AppHost.start();
        older = PhotoActivityTest.saved(browser, "a.png", 40, 20, 1_600_000_000_000L);
        newer = PhotoActivityTest.saved(browser, "b.png", 40, 20, 1_700_000_000_000L);
        photos = PhotoActivityTest.pictures(browser);
        PhotoActivityTest.grid(photos).getChildAt(0).findViewById(R.id.iv_photos).performClick();
        wall = AppHost.follow(photos);
    }

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    private TPhotoView shown() {
        ViewPager pager = wall.findViewById(R.id.zoom_vp);
        return (TPhotoView) pager.findViewWithTag((pager.getCurrentItem() == 0 ? newer : older).getPath());
    }

    /** A control of the viewer, as the user reads it. */
    private android.view.View control(int id, String label) {
        TextView control = AppHost.onScreen(wall.findViewById(id));
        assertEquals(label, control.getText().toString());
        return control;
    }

    @Test
    public void swipingShowsTheNextPicture() throws Exception {
        TextView counter = wall.findViewById(R.id.page_counter_tv);
        assertEquals("1/2", counter.getText().toString());
        ViewPager pager = wall.findViewById(R.id.zoom_vp);

        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", counter.getText().toString());

        AppHost.onScreen(wall.findViewById(R.id.back_btn)).performClick();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void rotateTurnsThePictureAQuarter() throws Exception {
        AppHost.waitFor(() -> shown().getDrawable() instanceof BitmapDrawable);
        Bitmap before = ((BitmapDrawable) shown().getDrawable()).getBitmap();
        assertTrue(before.getWidth() > before.getHeight());

        control(R.id.rotate_rb, "旋转").performClick();

        AppHost.waitFor(() -> shown().getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown().getDrawable()).getBitmap().getHeight() > ((BitmapDrawable) shown().getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void deleteRemovesThePictureAndTheGridReloads() throws Exception {
        control(R.id.delete_pic_rb, "删除").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_header_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(wall.isFinishing());
        assertFalse(newer.exists());
        shadowOf(photos).receiveResult(wall.getIntent(), shadowOf(wall).getResultCode(), shadowOf(wall).getResultIntent());
        AppHost.waitFor(() -> PhotoActivityTest.grid(photos).getAdapter().getCount() == 1);
        assertTrue(older.exists());
    }

    @Test
    @Config(shadows = ShadowWallpaper.class)
    public void setAsWallpaperCropsToTheScreenAndSetsTheCrop() throws Exception {
        control(R.id.share_rb, "设为壁纸").performClick();
        Intent crop = shadowOf(wall).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue(crop.getData().toString().endsWith("/b.png"));

        // the crop app writes its result where it was asked to
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(AppConfig.tempPngPath)) {
            Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(wall).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(output));

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(30, ShadowWallpaper.wallpaper.getWidth());
        assertEquals(60, ShadowWallpaper.wallpaper.getHeight());
        assertEquals("设置壁纸成功", ShadowToast.getTextOfLatestToast());
        assertTrue(wall.isFinishing());
    }

    @Test
    public void shareOffersWeChatAndTheSystemShare() throws Exception {
        control(R.id.set_wallpaper_rb, "分享").performClick();
        AppHost.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.system_share)).performClick();

        Intent share = shadowOf(wall).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/b.png"));
    }
}
