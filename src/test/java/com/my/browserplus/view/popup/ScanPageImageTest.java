package com.my.browserplus.view.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.my.browserplus.BrowserActivity;
import com.my.browserplus.ZxingResultActivity;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.view.BrowserWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;

/** A QR code inside a page image: long-press the image, "识别二维码", the code's content acted on as a camera scan. */
@RunWith(RobolectricTestRunner.class)
public class ScanPageImageTest {

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    /** A page image holding the code, inlined as a data URL. */
    private static String image(String code) throws Exception {
        // A 240x240 matrix is requested. The UTF-8 hint keeps non-ASCII text such as the second
        // test's content intact.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240,
                java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // One bitmap pixel per matrix cell: set cells are black and all others white, on
                // an opaque ARGB bitmap.
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored and the modules stay exact.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the base64 on one line. Line breaks inside a data URL would corrupt it.
        return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    /** Long-presses an image in the page and picks "识别二维码" from the menu. */
    private static BrowserWebView scanImageInPage(BrowserActivity browser, String imageUrl) throws Exception {
        BrowserWebView webView = AppHost.findWebView(browser.getWindow().getDecorView());
        // Sets what getHitTestResult returns: an image hit whose extra is the data URL.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        // Robolectric's WebView has no provider behind performLongClick: hand the long press to the app's listener as the WebView does
        java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Object listeners = info.get(webView);
        java.lang.reflect.Field longClick = listeners.getClass().getDeclaredField("mOnLongClickListener");
        longClick.setAccessible(true);
        ((View.OnLongClickListener) longClick.get(listeners)).onLongClick(webView);
        // The most recent popup shown is taken to be the long-press menu.
        PopupWindow menu = shadowOf(browser.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) menu.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Every menu child must be a TextView, or the cast fails.
            if ("识别二维码".contentEquals(((TextView) items.getChildAt(i)).getText())) {
                items.getChildAt(i).performClick();
                return webView;
            }
        }
        // Reached only when no item carries exactly that text.
        throw new AssertionError("no scan item in the menu");
    }

    @Test
    public void aUrlCodeOpensInTheTab() throws Exception {
        BrowserActivity browser = AppHost.start();
        // URL content loads in the same tab.
        BrowserWebView webView = scanImageInPage(browser, image("http://127.0.0.1/from-image.html"));

        // The test waits for the load instead of asserting at once.
        AppHost.waitFor(() -> "http://127.0.0.1/from-image.html".equals(shadowOf(webView).getLastLoadedUrl()));
    }

    @Test
    public void aTextCodeShowsTheResultScreen() throws Exception {
        BrowserActivity browser = AppHost.start();
        // Content that is not a URL goes to the result screen.
        scanImageInPage(browser, image("取件码 4711"));

        // peek does not consume the intent, so getNextStartedActivity below still finds it.
        AppHost.waitFor(() -> shadowOf(browser).peekNextStartedActivity() != null);
        Intent result = shadowOf(browser).getNextStartedActivity();
        assertEquals(ZxingResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("取件码 4711", result.getStringExtra("qrcode_result"));
    }
}
