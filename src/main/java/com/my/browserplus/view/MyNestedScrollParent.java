/*
 * Tracks a touch gesture and turns it into two kinds of callback: show/hide requests for a title
 * bar, and page changes for fast swipes that start at a screen edge. dispatchTouchEvent records
 * the down point and feeds every event to a VelocityTracker, and the decision is made on
 * ACTION_UP. The nested-scrolling methods accept scrolls from any descendant but consume nothing.
 * They only add each vertical delta to scrollAccumY, which the ACTION_UP branch reads and then
 * resets. Vertical scrolling of this view is clamped to the header's measured height, which
 * becomes known after the first layout.
 */
package com.my.browserplus.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;

import com.my.browserplus.BrowserApplication;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.BrowserUtils;

/**
 * 父容器，本方法继承关系：
 * MyNestedScrollParent -> LinearLayout -> ViewGroup -> View -> Object
 */
public class MyNestedScrollParent extends LinearLayout implements NestedScrollingParent {

    private RelativeLayout mHeaderLayout;//拿到header View
    /**
     * Stays 0 until the header has been measured, and scrollTo clamps y against it.
     */
    private int mContentHeight;//header可滑动的内容高度

    private NestedScrollingParentHelper mNestedScrollHelper;

    private float downY;//记录down事件时的Y坐标
    /**
     * Pointer of the first finger at ACTION_DOWN; horizontal velocity is read for this pointer
     * only.
     */
    private int pointerId;

    private VelocityTracker velocityTracker;//用于计算手指在屏幕上的滑动速度
    int screenWidth;
    int screenHeight;
    private float xVelocity = 0;//X方向速度
    /**
     * Set in initConfig to twice the system minimum fling velocity, and tested against five times
     * this value, so a page swipe needs about ten times the system minimum.
     */
    private int minFlingVelocity;//可触发左右滑动的最小速度
    private int maxFlingVelocity;//最大速度，超出判定无效


    private int touchSlop;//在滑动控件内认为是点击事件


    /**
     * 构造方法,初始化变量
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public MyNestedScrollParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, because initConfig casts it to read the screen size.
        initConfig(context);
    }

    public MyNestedScrollParent(Context context) {
        super(context);
        initConfig(context);
    }

    /**
     * 速度追踪器
     */
    private void addVelocitySample(MotionEvent e) {
        // Lazily obtained, so the first event after a recycle starts a new tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }

    private void initConfig(Context context) {
        mNestedScrollHelper = new NestedScrollingParentHelper(this);
        DisplayMetrics d = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高用
        screenHeight = d.heightPixels;
        screenWidth = d.widthPixels;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Doubled here, then multiplied by 5 again in dispatchTouchEvent.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 2;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * 回收速度追踪器
     */
    private void recycleVelocityTracker() {
        // Clear and recycle hand the tracker back to the system pool, and nulling the field lets
        // addVelocitySample obtain a new one.
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private float downRawX;

    /**
     * Sum of the dy values passed to onNestedPreScroll since the last qualifying ACTION_UP;
     * positive when the content has been scrolled toward its end.
     */
    int scrollAccumY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // X is the raw screen coordinate, so it can be compared with screenWidth for the edge
        // test. Y is relative to this view.
        float x = ev.getRawX();
        float y = ev.getY();

        // dsX keeps its sign to tell swipe direction, while dsy is the absolute vertical distance.
        float dsX = x - downRawX;
        float dsy = Math.abs(y - downY);
        // The sample is added before the switch, so the local tracker below is non-null in every
        // branch.
        addVelocitySample(ev);
        final VelocityTracker velocityTracker = this.velocityTracker;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointerId = ev.getPointerId(0);
                downRawX = x;
                downY = y;
                // Re-enabled on each new gesture; the ACTION_UP branch may clear it again if the
                // gesture turns out to be mainly horizontal.
                AppConfig.adEnabled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // 计算横向速度
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                xVelocity = Math.abs(velocityTracker.getXVelocity(pointerId));
                break;
            case MotionEvent.ACTION_UP:
                // Positive when the finger moved down the view. For example, a down at y=500 and
                // an up at y=300 give -200.
                int offsetY = (int) (y - downY);
                // Show/hide logic runs only when all four application flags are false, and only
                // then is scrollAccumY reset.
                if (!BrowserApplication.homeShown && !BrowserApplication.fullScreenMode && !BrowserApplication.debugMode && !BrowserApplication.notificationsEnabled) {
                    //根据纵向滑动距离展现/隐藏标题栏
                    if (scrollAccumY > BrowserUtils.toPixels(40) || offsetY < -BrowserUtils.toPixels(40)) {
                        if (showHideCallback != null) {
                            showHideCallback.onAnimate(0);
                        }
                    } else {
                        // A downward drag between 40 and 250 units sends 1 only when the first
                        // condition did not match, so a larger pull sends nothing.
                        if (offsetY > BrowserUtils.toPixels(40) && offsetY < BrowserUtils.toPixels(250)) {
                            if (showHideCallback != null) {
                                showHideCallback.onAnimate(1);
                            }
                        }
                    }
                    scrollAccumY = 0;
                }

                // The gesture counts as horizontal when it passed the touch slop and moved farther
                // across than down.
                if (Math.abs(dsX) > touchSlop && Math.abs(dsX) > dsy) {
                    AppConfig.adEnabled = false;
                }

                //只处理从屏幕左右边缘开始的滑动
                if (downRawX > BrowserUtils.toPixels(20) && screenWidth - downRawX > BrowserUtils.toPixels(20)) {
                    break;
                }
                if (velocityTracker == null) {
                    break;
                } else if (downY < BrowserUtils.toPixels(80)) {
                    break;
                }
                // 横向速度需大于 minFlingVelocity * 5 且小于 maxFlingVelocity
                if (minFlingVelocity * 5 >= xVelocity || xVelocity >= maxFlingVelocity) {
                    break;
                }
                // 移动方向为左
                if (Math.abs(dsX) > touchSlop && Math.abs(dsX) > dsy && dsX < 0) {
                    // 手指落点在界面右半侧
                    if (!(downRawX < screenWidth * 0.5) && AppConfig.isFirstLaunch) {
                        changePageCallback.onChangePage(0);
                        // Returning true here keeps the UP from reaching the children.
                        return true;
                    }
                    // 移动方向向右
                } else if (Math.abs(dsX) > touchSlop && Math.abs(dsX) > dsy && dsX > 0) {
                    // This mirrors the left swipe for a start in the left half, gated by
                    // AppConfig.isDebug.
                    if (!(downRawX > screenWidth * 0.5) && AppConfig.isDebug) {
                        changePageCallback.onChangePage(1);
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // The tracker is recycled only on cancel; after an UP the same tracker keeps
                // collecting samples into the next gesture.
                recycleVelocityTracker();
                break;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both casts require the layout to have a RelativeLayout first and a FrameLayout second,
        // or inflation fails with ClassCastException.
        mHeaderLayout = (RelativeLayout) getChildAt(0);
        FrameLayout contentLayout = (FrameLayout) getChildAt(1);
        //界面加载完成后通过ViewTreeObserver拿到headerLayout的高度
        mHeaderLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered and runs on every layout pass, but only the first
                // positive measurement is stored.
                if (mContentHeight <= 0) {
                    mContentHeight = mHeaderLayout.getMeasuredHeight();
                }
            }
        });
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepting every nested scroll is what lets onNestedPreScroll see the children's vertical
        // deltas.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mNestedScrollHelper.onNestedScrollAccepted(child, target, axes);
    }


    @Override
    public void onNestedPreScroll(View target, final int dx, final int dy, int[] consumed) {
        // consumed is left untouched, so the child still applies the whole scroll itself.
        scrollAccumY += dy;
    }


    @Override
    public int getNestedScrollAxes() {
        // Reports no axis rather than the axes recorded in the helper.
        return 0;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Neither fling hook consumes anything, so the child flings on its own.
        return false;
    }

    @Override
    public void onStopNestedScroll(View child) {
        mNestedScrollHelper.onStopNestedScroll(child);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 限制滑动区域在header内
     */
    @Override
    public void scrollTo(int x, int y) {
        // Example: with a header height of 150, scrollTo(0, 200) becomes 150 and scrollTo(0, -10)
        // becomes 0. Before measurement both become 0.
        if (y < 0) {
            y = 0;
        }
        if (y > mContentHeight) {
            y = mContentHeight;
        }
        super.scrollTo(x, y);
    }

    ChangePageCallback changePageCallback;//用于左右滑动页面
    ShowHideAnimationCallback showHideCallback;//用于展现header

    public void setOnChangePageCallback(ChangePageCallback callback) {
        this.changePageCallback = callback;
    }

    public void setOnShowHideAnimationCallback(ShowHideAnimationCallback callback) {
        this.showHideCallback = callback;
    }

    //左右切换页卡callback
    public interface ChangePageCallback {
        void onChangePage(int num);//0:SwipeToLeft；1：SwipeToRight
    }

    //展现/隐藏标题栏
    public interface ShowHideAnimationCallback {
        /**
         * dispatchTouchEvent passes 0 after an upward move or an accumulated scroll, and 1 after a
         * moderate downward pull.
         */
        void onAnimate(int num);
    }


}
