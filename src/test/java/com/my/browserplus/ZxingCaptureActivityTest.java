package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.host.MediaStoreProvider;
import com.my.browserplus.scanner.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Scanning a QR code: the title bar's scan button, the camera, a picture from the gallery, the text result screen. */
@RunWith(RobolectricTestRunner.class)
public class ZxingCaptureActivityTest {
    private static final String URL = "http://127.0.0.1/scanned.html";
    private static final String TEXT = "取件码 4711";

    private BrowserActivity browser;
    private ZxingCaptureActivity scanner;

    @Before
    public void scanButtonWithTheCameraAllowed() throws Exception {
        // a new process: CameraManager is a singleton that would keep the previous test's camera
        java.lang.reflect.Field manager = CameraManager.class.getDeclaredField("cameraManager");
        manager.setAccessible(true);
        // Clearing the static field makes the next use start without a manager.
        manager.set(null, null);
        MediaStoreProvider.install();
        browser = AppHost.start();
        // The camera permission is granted before the scan tap, so the scanner goes straight to
        // the camera.
        shadowOf(browser.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppHost.onScreen(browser.findViewById(R.id.scan_button)).performClick();
        scanner = AppHost.follow(browser);
    }

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    /** The preview surface comes up, the scanner opens the camera and asks for a frame; the camera delivers this one. */
    private void cameraSees(String code) throws Exception {
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        // The fake holder never reports a surface itself, so each callback the scanner registered
        // is told here.
        AppHost.waitFor(() -> !shadowOf(preview).getFakeSurfaceHolder().getCallbacks().isEmpty());
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        java.lang.reflect.Field opened = CameraManager.class.getDeclaredField("camera");
        opened.setAccessible(true);
        // The handler exists only once the scanner has opened the camera, so the private field is
        // read after it.
        AppHost.waitFor(() -> scanner.getHandler() != null);
        Camera camera = (Camera) opened.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn at exactly the preview size, so each module maps onto the frame pixel
        // for pixel.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height,
                java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // The preview frame's layout is NV21: width*height luminance bytes, then half as many
        // chroma bytes left at 0. For 640x480 that is 460800 bytes, 307200 of them luminance.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become 0 and light ones 255 in the luminance plane.
                frame[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private Intent urlHandedBack() throws Exception {
        AppHost.waitFor(() -> scanner.isFinishing());
        // The scanner finishes with result code 90 when it hands back a URL.
        assertEquals(90, shadowOf(scanner).getResultCode());
        return shadowOf(scanner).getResultIntent();
    }

    @Test
    public void aUrlSeenByTheCameraOpensInTheTab() throws Exception {
        cameraSees(URL);

        Intent result = urlHandedBack();
        assertEquals(URL, result.getStringExtra("result"));
        // The scanner's result is passed back to the browser as if the scanner had returned it.
        shadowOf(browser).receiveResult(scanner.getIntent(), 90, result);
        assertEquals(URL, shadowOf(AppHost.findWebView(browser.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void textSeenByTheCameraShowsTheResultScreenToCopyOrSearch() throws Exception {
        cameraSees(TEXT);
        // Text that is not a URL opens the result screen instead of finishing the scanner.
        AppHost.waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        ZxingResultActivity result = AppHost.follow(scanner);

        result.findViewById(R.id.copy_to_clipboard_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TEXT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        result.findViewById(R.id.web_search_button).performClick();
        Intent search = shadowOf(result).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(TEXT, search.getStringExtra("zxing_result"));
    }

    @Test
    public void aCodeInAPictureFromTheGalleryIsDecoded() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(URL, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(browser.getExternalFilesDir(null), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect and every pixel is kept.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreProvider.scanned(browser, file, 300, 300);

        AppHost.onScreen(scanner.findViewById(R.id.album)).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));

        // A code decoded from a picked picture is handed back the same way as one seen by the
        // camera.
        assertEquals(URL, urlHandedBack().getStringExtra("result"));
    }
}
