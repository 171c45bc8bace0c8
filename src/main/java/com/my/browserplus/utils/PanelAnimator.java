package com.my.browserplus.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.tormetra.publiccode.util.SettingsStore;
import com.my.browserplus.webViewVideo.MyJzvdStd;
import com.my.browserplus.yuedu.service.ReadAloudService;

/**
 * These are plain static flags, one per animation family and shared by every view. An animation
 * running on one view makes the same family's calls on any other view return without animating.
 */
public class PanelAnimator {
    private static boolean horizontalAnimating;
    private static boolean verticalAnimating;
    private static boolean sideAnimating;
    private static boolean topAnimating;
    private static boolean leftAnimating;

    @SuppressLint("WrongConstant")
    public static void slideHorizontal(View view, boolean left) {
        if (left) {
            if (view.getVisibility() == View.VISIBLE || horizontalAnimating)
                return;

            // The show starts 60 units, converted by toPixels, to the right and fully transparent.
            // The view becomes VISIBLE only when the animation actually starts.
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0f, 1f), PropertyValuesHolder.ofFloat("translationX", BrowserUtils.toPixels(60), 0f));
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    view.setVisibility(View.VISIBLE);
                    horizontalAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    horizontalAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animator.start();
        } else {
            if (view.getVisibility() == View.GONE || horizontalAnimating)
                return;

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1f, 0f), PropertyValuesHolder.ofFloat("translationX", 0f, BrowserUtils.toPixels(60)));
            animator.setDuration(200);
            // The hide runs once forward and once reversed. At the 200 ms repeat point the view
            // becomes GONE, and the reverse pass then restores alpha 1 and translation 0 while
            // hidden, ready for the next show. horizontalAnimating stays set for the full 400 ms.
            animator.setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    horizontalAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    horizontalAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    view.setVisibility(View.GONE);
                }
            });
            animator.start();
        }

    }

    public static void slideInFromTop(final View v) {

        if (v.getVisibility() == View.VISIBLE) return;

        // While a top slide is running, a second call shows the view at once instead of animating
        // it.
        if (topAnimating) {
            v.setVisibility(View.VISIBLE);
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("translationY", -BrowserUtils.toPixels(60), 0f));
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                topAnimating = true;
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                topAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                topAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * Nothing happens when the view is GONE, and the listener is not called in that case either.
     * Only onAnimationEnd is forwarded to the listener.
     */
    public static void flyToTarget(MyJzvdStd player, View view, ImageView targetView, Animator.AnimatorListener animatorListener) {
        if (view.getVisibility() == View.GONE)
            return;

        // getX and getY are relative to each view's parent. Example: a target at y 900 and a
        // container at y 100 start the view 800 px lower. The offset is only right when both
        // parents share an origin.
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("translationY", targetView.getY() - player.textureViewContainer.getY(), 0f),
                PropertyValuesHolder.ofFloat("translationX", targetView.getX() - player.textureViewContainer.getX() - BrowserUtils.toPixels(60), 0f),
                PropertyValuesHolder.ofFloat("scaleX", 0.3f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.3f, 1f)
        );
        oa.setDuration(500);
        oa.setInterpolator(new LinearInterpolator());
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa.start();
    }

    @SuppressLint("WrongConstant")
    public static void slideVertical(View view, boolean up) {
        if (up) {
            if (view.getVisibility() == View.VISIBLE || verticalAnimating)
                return;

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0f, 1f), PropertyValuesHolder.ofFloat("translationY", BrowserUtils.toPixels(60), 0f));
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    view.setVisibility(View.VISIBLE);
                    verticalAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    verticalAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        } else {
            if (view.getVisibility() == View.GONE || verticalAnimating)
                return;

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1f, 0f), PropertyValuesHolder.ofFloat("translationY", 0f, BrowserUtils.toPixels(60)));
            animator.setDuration(200);
            // This uses the same repeat-reverse scheme as the horizontal hide: GONE at the repeat,
            // then properties restored. verticalAnimating blocks for 400 ms.
            animator.setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    verticalAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    verticalAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    view.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }

    @SuppressLint("WrongConstant")
    public static void slideSideways(View view, boolean right) {
        if (right) {
            if (view.getVisibility() == View.VISIBLE || sideAnimating)
                return;

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0f, 1f), PropertyValuesHolder.ofFloat("translationX", BrowserUtils.toPixels(60), 0f));
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    sideAnimating = true;
                    // While ReadAloudService.isPlaying is true the animation still runs and
                    // sideAnimating still blocks, but the view stays hidden.
                    if (!ReadAloudService.isPlaying) {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    sideAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animator.start();
        } else {
            if (view.getVisibility() == View.GONE || sideAnimating)
                return;

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1f, 0f), PropertyValuesHolder.ofFloat("translationX", 0f, BrowserUtils.toPixels(60)));
            animator.setDuration(200);
            // This uses the same repeat-reverse scheme: GONE at the repeat point, and the flag is
            // held for 400 ms.
            animator.setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    sideAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    sideAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    view.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }


    public static void flyBackFromTarget(MyJzvdStd player, View view, ImageView targetView, Animator.AnimatorListener animatorListener) {
        if (view.getVisibility() == View.GONE)
            return;

        // This is the reverse of flyToTarget, shrinking from 1 to 0.3 toward the target offset
        // over 500 ms. Only the end event is forwarded to the listener.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
                PropertyValuesHolder.ofFloat("translationY", 0f, targetView.getY() - player.textureViewContainer.getY()),
                PropertyValuesHolder.ofFloat("translationX", 0f, targetView.getX() - player.textureViewContainer.getX() - BrowserUtils.toPixels(60)),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.3f)
        );
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @SuppressLint("WrongConstant")
    public static void slideLeftWithCallback(Context context, View view, boolean left, SlideEndCallback callback) {
        if (left) {
            if (view.getVisibility() == View.VISIBLE || leftAnimating)
                return;

            // Unlike slideHorizontal, this slides in from the left, starting at toPixels(-60).
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0f, 1f), PropertyValuesHolder.ofFloat("translationX", BrowserUtils.toPixels(-60), 0f));
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    view.setVisibility(View.VISIBLE);
                    leftAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    leftAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animator.start();
        } else {
            if (view.getVisibility() == View.GONE || leftAnimating)
                return;

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1f, 0f), PropertyValuesHolder.ofFloat("translationX", 0f, BrowserUtils.toPixels(-60)));
            animator.setDuration(200);
            animator.setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    leftAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    leftAnimating = false;
                    // The callback is invoked without a null check, so it must be non-null
                    // whenever the hide path runs and getGuideNovel is true. It fires only after
                    // the full 400 ms.
                    if (SettingsStore.getGuideNovel(context)) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    view.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }

    /**
     * Notified when a slideLeftWithCallback hide ends and the novel guide setting is on.
     */
    public interface SlideEndCallback {
        //回调无参数方法
        void onFinished();
    }
}
