/*
 * Slides a view sideways by its own width using view animations, and keeps a shared static flag
 * that shows whether a slide-out is running. slideInView makes the view visible and moves it in
 * from one width to the right. slideOutView moves the view one width to the right, optionally
 * fading it, and sets it to GONE when it finishes. Both return false and start nothing when the
 * view is null.
 */
package com.my.browserplus.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public  class ViewSlideUtils {
    /**
     * Duration in milliseconds, shared by both slide directions.
     */
    private static int animationDuration = 450;
    /**
     * Set to true when a slide-out starts and back to false when it ends; slideInView never
     * changes it.
     */
    public static boolean isAnimating=false;

    public static boolean slideInView(Context context, View v,boolean isDown){
        // Passing true makes the child animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation animation = null;
        set.setDuration(animationDuration);
        // Keeps the view at the end position after the animation finishes, so it does not snap
        // back to its start offset.
        set.setFillAfter(true);
        // Moves from an X offset of 1.0 times the view's own width to 0, with Y unchanged; for
        // example, a 300 px wide view starts 300 px to the right.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,1.0f, Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,0.0f );
        set.addAnimation(animation);
        if(v!=null){
            // The view is made visible before the animation starts, so it is shown while it slides
            // in.
            v.setVisibility(View.VISIBLE);
            v.startAnimation(set);
            return true;
        }
        return false;
    }

    public static boolean slideOutView(Context context, final View v, boolean isDown){
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation animation = null;

        set.setDuration(animationDuration);
        // Applies the start position before the animation begins, so the first frame is drawn from
        // the view's normal place.
        set.setFillBefore(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating=true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE removes the view from layout once it has slid out. This listener runs only
                // if the set was started, which happens only when v is not null.
                v.setVisibility(View.GONE);
                isAnimating=false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Moves from the view's normal place to one width to the right, the reverse of
        // slideInView.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,0.0f );
        set.addAnimation(animation);
        if(isDown){
            // Fades from fully opaque to transparent over the same duration, running together with
            // the slide because both are in one set.
            set.addAnimation(new AlphaAnimation(1.0f,0.f));
        }
        if(v!=null){
            v.startAnimation(set);
            return true;
        }
        return false;
    }
}
