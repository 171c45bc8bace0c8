/*
 * Shows one floating tip at a time as a system overlay window: either a prompt to close video
 * playback or a no-resource notice. Static fields hold the current tip view, a cached
 * WindowManager and the night flag. showTip first removes any previous tip before inflating a new
 * one. The tip is wrapped in a LinearLayout, and that wrapper is the view actually added to and
 * removed from the window.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.util.AnalyticsReporter;
import com.tormetra.publiccode.util.ClipboardHelper;
import com.tormetra.publiccode.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 悬浮提示窗
 */
public class TipWindow {

    /**
     * Cached from the first context passed to showTip; removeTip instead looks up a manager from
     * its own context.
     */
    private static WindowManager windowManager;
    private static boolean nightMode ;
    /**
     * Holds the tip last inflated. Its parent is the wrapper layout that removeTip takes off the
     * window.
     */
    static View tipView;


    /**
     * Empties the wrapper and removes it from the window. Errors, such as when the tip has already
     * been removed, are swallowed.
     */
    public static void removeTip(Context context) {
        try {
            if (tipView != null) {
                LinearLayout linearLayout = (LinearLayout) tipView.getParent();
                linearLayout.removeAllViews();
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(linearLayout);
            }
        } catch (Exception e) {

        }
    }

    /**
     * tipType 1 shows the close-video prompt and 2 shows the no-resource notice. listener is
     * called on confirm before the tip is removed, and these buttons call it without a null check.
     */
    public static void showTip(Context context, int tipType, TipWindow.OnConfirmListener listener) {
        try {
            final WindowManager windowManager = getWindowManager(context);
            removeTip(context);
            tipView = null;
            nightMode = ClipboardHelper.isNightMode(context);
            // 关闭视频播放的提示
            if (tipType == 1) {
                tipView = View.inflate(context, R.layout.tip_close_videoplayer_dialog, null);
                TextView cancelClose = tipView.findViewById(R.id.cancel_close);
                TextView ensureClose = tipView.findViewById(R.id.ensure_close);

                // Cancel only removes the tip; the listener is not told.
                cancelClose.setOnClickListener(v -> {
                    removeTip(context);
                });

                ensureClose.setOnClickListener(v -> {
                    listener.onConfirm();
                    removeTip(context);
                });
            } else if (tipType == 2) {
                // 没有资源时的提示
                tipView = View.inflate(context, R.layout.resource_faile_tip, null);
                RelativeLayout relativeLayout = (RelativeLayout) tipView.findViewById(R.id.tips_background);
                TextView textView = (TextView) tipView.findViewById(R.id.fixed_tip_no_resource);
                textView.setTextColor(context.getResources().getColor(nightMode ? R.color.tv_night : R.color.tv_title_color));
                relativeLayout.setBackgroundResource(nightMode ? R.drawable.resource_no_tips_night : R.drawable.resource_no_tips);

                TextView ensureClose = tipView.findViewById(R.id.sure_no_resource);
                ensureClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posted as a sticky event on the default EventBus, so a subscriber that
                        // registers later still receives the latest one.
                        EventBus.getDefault().postSticky("gson_SystemUI");
                        listener.onConfirm();
                        removeTip(context);
                    }
                });
            }

            final DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Android 8.0 and above require TYPE_APPLICATION_OVERLAY for app overlays, while older
            // versions use TYPE_SYSTEM_ALERT. Both need the draw-over-other-apps permission.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            layoutParams.format = PixelFormat.RGBA_8888;
            // Not focusable, so key input stays with the window below. Not touch modal, so touches
            // outside the window also pass below. Fullscreen hides the status bar while the tip is
            // shown.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.x = 0;
            // With centered gravity, y is an offset from the center, so the full-size window is
            // shifted down by the status bar height.
            layoutParams.y = ScreenUtil.getStatusBarHeight(context);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.addView(tipView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            windowManager.addView(linearLayout, layoutParams);
        } catch (Throwable throwable) {
            // Any failure, including addView being refused for lack of overlay permission, is
            // reported rather than thrown.
            AnalyticsReporter.reportThrowable(context, throwable);
        }

    }

    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Called by the confirm button of either tip type.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }


}
