/*
 * Runs an endless bounce animation for a loading indicator. A shape view falls by a fixed
 * distance, then rises back while rotating, and an image below it widens as the shape falls and
 * narrows as it rises. A posted runnable resets the views and starts the fall, and each animator
 * set's end listener starts the other set, so the loop runs until the stopped flag is set.
 * Becoming visible posts that runnable after a delay. Becoming invisible, gone or detached cancels
 * both sets, drops them and removes any pending post. The optional prompt text is hidden whenever
 * it is empty.
 */
package com.tormetra.publiccode.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.tormetra.publiccode.R;

public class LoadingView extends LinearLayout {

    private ShapeLoadingView loadingView;
    /**
     * Image under the shape; only its horizontal scale is animated, from 0.2 when the shape is at
     * the top to 1 when it is at the bottom.
     */
    private ImageView indicationView;
    private TextView promptTextView;

    /** 动画集 */
    private AnimatorSet riseAnimator;
    /**
     * Both sets are built lazily on first play and reused for every later bounce; stopAnimators
     * sets them back to null, so the next start builds them again.
     */
    private AnimatorSet fallAnimator;

    /** 延时 */
    private int delay;

    /** 是否已经停止 */
    private boolean stopped = false;

    /**
     * 平移的距离
     */
    private static float slideDistance = 200;

    public LoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Rounds to the nearest pixel: 54 dp at density 2.0 gives 54 × 2 + 0.5 = 108.5, truncated to
     * 108; at density 1.5 it gives 81.5, so 81.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param attrs 属性
     */
    private void init(Context context, AttributeSet attrs) {
        /** set layout params */
        setOrientation(VERTICAL);

        /** set dimens */
        slideDistance = dpToPx(context, 54);

        /** inflate */
        LayoutInflater.from(context).inflate(R.layout.load_view, this, true);

        // Inflation has already attached load_view to this layout, so these lookups find its
        // children.
        loadingView = (ShapeLoadingView) findViewById(R.id.shapeLoadingView);
        indicationView = (ImageView) findViewById(R.id.indication);
        promptTextView = (TextView) findViewById(R.id.promptTV);

        /** add shadow */
        ViewHelper.setScaleX(indicationView, 0.2f);

        // A result of -1 means no text appearance was set, and 80 ms is the default start delay;
        // the array is recycled once all three values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        String loadingText = typedArray.getString(R.styleable.LoadingView_loadingText);
        int textAppearance = typedArray.getResourceId(R.styleable.LoadingView_textAppearance, -1);
        delay = typedArray.getInteger(R.styleable.LoadingView_delay, 80);
        typedArray.recycle();

        if (textAppearance != -1) {
            // Android 6.0 added the resource-only setTextAppearance; older versions need the
            // overload that takes a Context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                promptTextView.setTextAppearance(textAppearance);
            } else {
                promptTextView.setTextAppearance(getContext(), textAppearance);
            }
        }

        // Goes through setLoadingText so that a missing or empty attribute hides the prompt view.
        setLoadingText(loadingText);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only XML inflation reaches here; a view that is visible at that point starts the loop
        // after the configured delay.
        if (getVisibility() == View.VISIBLE) {
            postLoop(delay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimators();
    }

    private void stopAnimators() {
        // Set before cancelling, because cancel also reports the end to the listeners, and this
        // flag stops those end callbacks from starting the other set.
        stopped = true;
        if (riseAnimator != null) {
            if (riseAnimator.isRunning()) {
                riseAnimator.cancel();
            }
            // Listeners are removed from the set and from each child, so nothing in the discarded
            // set calls back into this view.
            riseAnimator.removeAllListeners();
            for (Animator animator : riseAnimator.getChildAnimations()) {
                animator.removeAllListeners();
            }
            riseAnimator = null;
        }
        if (fallAnimator != null) {
            if (fallAnimator.isRunning()) {
                fallAnimator.cancel();
            }
            fallAnimator.removeAllListeners();
            for (Animator animator : fallAnimator.getChildAnimations()) {
                animator.removeAllListeners();
            }
            fallAnimator = null;
        }
        // Also drops a loop start still waiting in the message queue, so a pending delay cannot
        // restart the animation after a stop.
        removeCallbacks(loopRunnable);
    }

    public int getDelay() {
        return delay;
    }

    public CharSequence getLoadingText() {
        return promptTextView.getText();
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setLoadingText(CharSequence loadingText) {
        // Null and empty text both use GONE, so the prompt takes no space in the vertical layout.
        if (TextUtils.isEmpty(loadingText)) {
            promptTextView.setVisibility(GONE);
        } else {
            promptTextView.setVisibility(VISIBLE);
        }
        promptTextView.setText(loadingText);
    }

    /**
     * 设置可见
     *
     * @param visibility 是否可见
     */
    @Override
    public void setVisibility(int visibility) {
        // Every visibility change uses the configured delay, so showing the view starts the loop
        // after delay ms.
        setVisibilityDelayed(visibility, delay);
    }

    public void setVisibilityDelayed(int visibility, int delay) {
        super.setVisibility(visibility);

        // VISIBLE starts or restarts the loop; INVISIBLE and GONE both stop it.
        if (visibility == View.VISIBLE) {
            postLoop(delay);
        } else {
            stopAnimators();
        }
    }

    private void postLoop(long delay) {
        // A running fall means the loop is already active, so nothing is posted.
        if (fallAnimator != null && fallAnimator.isRunning()) {
            return;
        }
        // Removing first keeps at most one start pending, so repeated show calls do not queue
        // several loops.
        removeCallbacks(loopRunnable);
        // A delay of zero or less posts the start without waiting.
        if (delay > 0) {
            postDelayed(loopRunnable, delay);
        } else {
            post(loopRunnable);
        }
    }


    /**
     * 上升动画
     */
    public void playRiseAnimation() {
        if (riseAnimator == null) {

            // slideDistance is static and reassigned in every instance's init, so all instances
            // share the latest value; the rise runs from that offset back to 0.
            ObjectAnimator riseAnim = ObjectAnimator.ofFloat(loadingView, "translationY", slideDistance, 0);
            ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(indicationView, "scaleX", 1f, 0.2f);
            ObjectAnimator rotatorAnim = null;
            // Every listed shape gets the same 0° to 180° rotation.
            switch (loadingView.getShape()) {
                case SHAPE_RECT:
                    rotatorAnim = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 180);
                    break;
                case SHAPE_CIRCLE:
                    rotatorAnim = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 180);
                    break;
                case SHAPE_TRIANGLE:
                    rotatorAnim = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 180);
                    break;
            }

            riseAnimator = new AnimatorSet();
            riseAnimator.playTogether(riseAnim, rotatorAnim, scaleAnim);
            // Rise and fall each take 500 ms, so one full bounce takes about one second.
            riseAnimator.setDuration(500);
            riseAnimator.setInterpolator(new DecelerateInterpolator(1.2f));
            riseAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When stopAnimators has cancelled the set, this check ends the chain here.
                    if (!stopped) {
                        playFallAnimation();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }
        riseAnimator.start();
    }


    /**
     * 下降动画
     */
    public void playFallAnimation() {
        if (fallAnimator == null) {

            // Falls from the top (offset 0) down to slideDistance, while the shadow widens from
            // 0.2 to 1.
            ObjectAnimator fallAnim = ObjectAnimator.ofFloat(loadingView, "translationY", 0, slideDistance);

            ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(indicationView, "scaleX", 0.2f, 1f);

            fallAnimator = new AnimatorSet();
            fallAnimator.playTogether(fallAnim, scaleAnim);
            fallAnimator.setDuration(500);
            fallAnimator.setInterpolator(new AccelerateInterpolator(1.2f));
            fallAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!stopped) {
                        // changeShape is called at the bottom of each fall, just before the next
                        // rise starts.
                        loadingView.changeShape();
                        playRiseAnimation();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }
        fallAnimator.start();
    }


    /**
     * Puts the views in the state a finished rise leaves them in (rotation 180, no offset, shadow
     * at 0.2) so the fall starts without a jump, then clears stopped so the end listeners keep the
     * loop going.
     */
    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            ViewHelper.setRotation(loadingView, 180);
            ViewHelper.setTranslationY(loadingView, 0);
            ViewHelper.setScaleX(indicationView, 0.2f);
            stopped = false;
            playFallAnimation();
        }
    };
}
