package com.my.browserplus.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.tormetra.publiccode.noveltranscode.FictionConfig;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.core.controller.Tab;

public class ToolbarAnimator {

    /**
     * 工具栏下滑显示动画
     *
     * @param view     动画控件
     * @param nowBar   当前打开的view
     * @param duration 动画时长
     */
    public static void slideIn(final View view, View nowBar, int duration, Tab tab, boolean outSheet) {
        if (BrowserApplication.adMarkingMode || FictionConfig.guideShown) return;
        try {
            // 忽略动画如果控件已经显示
            if (getScreenY(nowBar) >= 0) return;

            if (tab == null) return;
            //全屏
            boolean isVideoFullScreen = tab.isVideoFullScreen();
            // Video controls are hidden before the fullscreen checks, so they are hidden even when
            // the slide is then skipped.
            tab.hideVideoControls();
            // In fullscreen or debug mode the toolbar stays up unless a video is fullscreen or
            // outSheet is set.
            if(!isVideoFullScreen && BrowserApplication.fullScreenMode&&!outSheet) return;
            if(!isVideoFullScreen && BrowserApplication.debugMode&&!outSheet) return;
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -BrowserUtils.toPixels(48), 0f);
            // A duration of 0 keeps the animator's default duration of 300 ms.
            if (duration != 0) {
                animator.setDuration(duration);
            }
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the screen y of the view's top edge. A negative value means the bar sits above the
     * top of the screen.
     */
    private static int getScreenY(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return loc[1];
    }

    public static void setBottomMargin(View view, int bottomMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The value is negated, e.g. 10 gives -toPixels(10) and pushes the view past its parent's
        // bottom. The layout params must be MarginLayoutParams, or the cast throws.
        params.bottomMargin = -BrowserUtils.toPixels(bottomMargin);
        view.setLayoutParams(params);
    }

    public static void setTopMargin(View view, int topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = BrowserUtils.toPixels(topMargin);
        view.setLayoutParams(params);
    }


    /**
     * 慢慢消失
     */
    public static void slideOut(final View view, View nowBar, int duration) {
        // This runs only while nowBar is on screen. The view stays VISIBLE and is only shifted up
        // by 48 units.
        if (getScreenY(nowBar) < 0)
            return;

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0f, -BrowserUtils.toPixels(48));
        if (duration != 0) {
            animator.setDuration(duration);
        }
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }


}
