/*
 * Dims the screen by adding a full-screen, see-through black view to the WindowManager, its
 * darkness taken from the night-color preference. showOverlay builds the view once and adds it,
 * and hideOverlay and removeOverlayImmediately take it off again. setOverlayColor recolors the
 * view in place. overlayShown tracks whether the view is attached, so it is not added twice.
 */
package com.my.browserplus.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.my.browserplus.BrowserApplication;

public class ScreenMaskHelper {
    private WindowManager windowManager;
    private FrameLayout overlayView;
    private boolean overlayShown = false;
    private Context context;
    public ScreenMaskHelper(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
    public void hideOverlay() {
        if (overlayShown) {
            try {
                // Turned transparent before removal; exceptions from removal are ignored.
                overlayView.setBackgroundColor(Color.parseColor("#00000000"));
                windowManager.removeView(overlayView);
                overlayShown = false;
            } catch (Exception e) {
            }
        }
    }
    public void removeOverlayImmediately() {
        if (overlayView != null && overlayShown) {
            // removeViewImmediate detaches the view synchronously, unlike removeView.
            windowManager.removeViewImmediate(overlayView);
            overlayShown = false;
        }
    }
    public void setOverlayColor(String colorCode) {
        if (overlayView != null) {
            // parseColor takes #RRGGBB or #AARRGGBB and throws on anything else; nothing happens
            // before the first showOverlay builds the view.
            overlayView.setBackgroundColor(Color.parseColor(colorCode));
        }
    }
    public void showOverlay() {
        // On Android 12 and later no overlay is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return;
        }
        int nightColor = PreferenceUtils.getNightColor(BrowserApplication.appContext);
        if (overlayShown) {
            return;
        }
        if (overlayView == null) {
            overlayView = new FrameLayout(context);
            // Alpha is 169 minus the preference: 57 gives 112, hex 70, color #70000000. The result
            // must stay within 16..255 to give a two-digit alpha.
            String colorHex = Integer.toHexString(153 - nightColor + 16);
            overlayView.setBackgroundColor(Color.parseColor("#" + colorHex + "000000"));
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.y = 1;
        try {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            windowManager.addView(overlayView, layoutParams);
            overlayShown = true;
            // Recolored on every show, so a changed preference also reaches the reused view.
            String colorHex = Integer.toHexString(153 - nightColor + 16);
            overlayView.setBackgroundColor(Color.parseColor("#" + colorHex + "000000"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
