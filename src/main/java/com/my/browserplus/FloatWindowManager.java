/*
 * Keeps one small floating view on screen through static fields, so this class never creates a
 * second view while one exists. createWindow must run first: it builds the view and its layout
 * parameters once and attaches them through a cached window service. showWindow and hideWindow
 * then only toggle visibility. removeWindow detaches the view and clears all three fields so the
 * next createWindow starts fresh. isWindowCreated and isWindowVisible read the same shared view
 * field.
 */
package com.my.browserplus;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.tormetra.publiccode.noveltranscode.FictionConfig;
import com.tormetra.publiccode.util.AnalyticsReporter;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.view.FloatWindowSmallView;

/**
 * 小悬浮窗管理器
 */
public class FloatWindowManager {

    /**
     * 小悬浮窗View的实例
     */
    private static FloatWindowSmallView smallWindow;

    /**
     * 小悬浮窗View的参数
     */
    private static LayoutParams layoutParams;

    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager windowManager;


    public static boolean isWindowCreated() {
        return smallWindow != null;
    }

    /**
     * Shows the view only if it already exists and FictionConfig.guideShown is false; the context
     * is ignored, so this never creates a window.
     */
    public static void showWindow(Context ignored) {
        if (smallWindow != null &&
                !FictionConfig.guideShown) {
            smallWindow.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 创建小悬浮窗，位置取已保存的坐标，未保存时使用默认位置
     *
     * @param context 必须为Activity.
     */
    public static void createWindow(Context context) {
        try {
            // The cast throws for a non-Activity context, and the catch below reports it instead
            // of letting it escape; a finishing Activity gets no window.
            if (((Activity) context).isFinishing()) {
                return;
            }

            WindowManager windowManager = getWindowManager(context);
            // A saved coordinate of -1 means none was stored. On a 1080x2340 display with nothing
            // saved, x becomes 1080 and y becomes 2340 minus toPixels(160).
            int screenWidth = PreferenceUtils.getFullX(context) == -1
                    ? windowManager.getDefaultDisplay().getWidth()
                    : PreferenceUtils.getFullX(context);
            int screenHeight = PreferenceUtils.getFullY(context) == -1
                    ? windowManager.getDefaultDisplay().getHeight() - com.my.browserplus.utils.BrowserUtils.toPixels(160)
                    : PreferenceUtils.getFullY(context);

            // Creation is skipped when a view already exists, so repeated calls add no second view
            // and the coordinates just computed go unused.
            if (smallWindow == null) {
                smallWindow = new FloatWindowSmallView(context);
                // Parameters are built only when absent, and removeWindow nulls them, so the
                // creation after a removal reads the saved position again.
                if (layoutParams == null) {
                    layoutParams = new LayoutParams();
                    layoutParams.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    layoutParams.format = PixelFormat.RGBA_8888;
                    // These flags keep the view from taking focus and let touches outside it reach
                    // the Activity. TOP|LEFT gravity makes x and y offsets from the top-left
                    // corner.
                    layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                            | LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | LayoutParams.FLAG_FULLSCREEN;
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    layoutParams.width = FloatWindowSmallView.viewWidth;
                    layoutParams.height = FloatWindowSmallView.viewHeight;
                    layoutParams.x = screenWidth;
                    layoutParams.y = screenHeight;
                }
                // The view receives the same LayoutParams object that is passed to addView.
                smallWindow.setParams(layoutParams);
                windowManager.addView(smallWindow, layoutParams);
            }
        } catch (Throwable e) {
            // Any failure, including the cast or addView, is reported and swallowed, so callers
            // cannot tell whether the window was added.
            AnalyticsReporter.reportThrowable(context, e);
        }
    }

    /**
     * GONE keeps the view attached, so isWindowCreated still returns true and showWindow can bring
     * the view back.
     */
    public static void hideWindow(Context ignored) {
        if (smallWindow != null) {
            smallWindow.setVisibility(View.GONE);
        }
    }

    public static boolean isWindowVisible() {
        return smallWindow != null && smallWindow.getVisibility() == View.VISIBLE;
    }

    /**
     * 将小悬浮窗（简洁版）从屏幕上移除
     *
     * @param context 用于获取WindowManager的Context.
     */
    public static void removeWindow(Context context) {
        try {
            if (smallWindow != null) {
                WindowManager windowManager = getWindowManager(context);
                // removeView runs before the fields are cleared. If it throws, the empty catch
                // leaves all three fields set, so isWindowCreated still reports true.
                windowManager.removeView(smallWindow);
                smallWindow = null;
                layoutParams = null;
                FloatWindowManager.windowManager = null;

            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @param context
     *            用于获取系统服务的Context.
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private static WindowManager getWindowManager(Context context) {
        // The service comes from the first context passed in and is reused until removeWindow
        // clears it.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

}
