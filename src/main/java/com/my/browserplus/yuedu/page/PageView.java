/*
 * Custom view that draws pages from the PageReader it creates and turns taps into page turns or
 * menu toggles. PageReader calls startTurn before changing its indexes and finishTurn after, so
 * the view can snapshot the leaving and arriving pages into bitmaps and run a 300 ms animation
 * through PageAnimation. In scroll mode, a separate offset shifts the current page up and shows
 * the next page below it. A size change makes the reader paginate again.
 */
package com.my.browserplus.yuedu.page;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.my.browserplus.yuedu.page.animation.PageAnimation;
import com.tormetra.publiccode.noveltranscode.FictionBean;

/**
 * 阅读模式的页面视图：点左三分之一翻回上一页，右三分之一翻到下一页，中间呼出菜单；
 * 翻页时按所选方式播放动画，滚动方式下自动阅读逐行上移
 */
public class PageView extends View {
    private static final long TURN_DURATION = 300;

    private PageReader reader;
    private PageEventListener touchListener;
    private final PageAnimation animation = new PageAnimation();
    private Bitmap fromBitmap;
    private Bitmap toBitmap;
    /**
     * Animation progress from 0 to 1; 1 means no turn is animating.
     */
    private float progress = 1f;
    private boolean forward;
    /**
     * Upward shift in pixels for scroll mode; never negative.
     */
    private int offset;
    /**
     * Package-visible so that PageReader.hideMenu can reset it.
     */
    boolean menuShown;

    public PageView(Context context) {
        super(context);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageReader createReader(FictionBean fictionBean, PageReader.Listener listener, PageEventListener eventListener) {
        reader = new PageReader(this, listener);
        touchListener = eventListener;
        // The reader is stored before the first chapter is added, because setFictionBean calls
        // back into this view.
        reader.setFictionBean(fictionBean);
        return reader;
    }

    public void setTouchListener(PageEventListener listener) {
        touchListener = listener;
    }

    void setPageMode(PageAnimation.Mode mode) {
        animation.setMode(mode);
        // Changing the mode drops any scroll shift.
        offset = 0;
        invalidate();
    }

    /**
     * 滚动方式下内容上移的距离
     */
    public void setOffset(int offset) {
        this.offset = Math.max(0, offset);
    }

    /**
     * 自动阅读的一次节拍：上移一行，移过一页时翻到下一页
     */
    public void setRefreshInterval(int interval) {
        if (reader == null || getHeight() == 0) {
            return;
        }
        // With a line height of 24 on a 720 px tall view, the page turns after 30 ticks, when the
        // offset reaches 720.
        offset += reader.getLineHeight();
        if (offset >= getHeight()) {
            offset = 0;
            reader.turnPage();
        }
        invalidate();
    }

    /**
     * 翻到新页之前调用：记下离开的页，翻页后播放动画
     */
    void startTurn(boolean forward) {
        // No snapshot is taken when the view is unsized or the mode is NONE, so finishTurn only
        // redraws.
        if (getWidth() == 0 || getHeight() == 0 || animation.getMode() == PageAnimation.Mode.NONE) {
            return;
        }
        this.forward = forward;
        fromBitmap = snapshot();
    }

    void finishTurn() {
        if (fromBitmap == null) {
            invalidate();
            return;
        }
        // Taken after the reader has moved, so it shows the arriving page.
        toBitmap = snapshot();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(TURN_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                progress = (float) a.getAnimatedValue();
                // The bitmaps are released once progress reaches 1, so onDraw falls back to
                // drawing the page directly.
                if (progress >= 1f) {
                    fromBitmap = null;
                    toBitmap = null;
                }
                invalidate();
            }
        });
        // Set before start so that the next draw already uses the animation instead of showing the
        // new page at once.
        progress = 0f;
        animator.start();
    }

    private Bitmap snapshot() {
        // Draws the background and the current page into a bitmap the size of the view; this needs
        // a reader and a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (getBackground() != null) {
            getBackground().draw(canvas);
        }
        reader.drawPage(canvas, 0);
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first real size (old width 0) gives the reader a full reload with a jump and a
        // report. Later sizes only paginate again and clamp the page.
        if (reader != null && oldw == 0) {
            reader.reload();
        } else if (reader != null) {
            reader.updateLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (reader == null) {
            return;
        }
        if (fromBitmap != null && toBitmap != null && progress < 1f) {
            animation.draw(canvas, fromBitmap, toBitmap, progress, forward);
        } else if (offset > 0 && animation.getMode() == PageAnimation.Mode.SCROLL) {
            canvas.save();
            canvas.translate(0, -offset);
            reader.drawPage(canvas, 0);
            canvas.translate(0, getHeight());
            reader.drawPage(canvas, 1);
            canvas.restore();
        } else {
            reader.drawPage(canvas, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift acts. Other events are consumed so that the lift reaches this view.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        if (touchListener == null || reader == null) {
            return true;
        }
        float x = event.getX();
        // The middle third, or any tap while the menu is shown, toggles the menu instead of
        // turning. With width 900, the middle is x strictly between 300 and 600.
        if (menuShown || (x > getWidth() / 3f && x < getWidth() * 2 / 3f)) {
            menuShown = !menuShown;
            touchListener.onMenuClick();
            return true;
        }
        // Every turn tap first calls onMenuShow. When no turn is possible, onPageStart or
        // onPageNext reports that the start or end was reached.
        touchListener.onMenuShow();
        if (x <= getWidth() / 3f) {
            if (!reader.prevPage()) {
                touchListener.onPageStart();
            }
        } else if (!reader.nextPage()) {
            touchListener.onPageNext();
        }
        return true;
    }

    /**
     * 点击翻页与菜单事件
     */
    public interface PageEventListener {
        void onMenuClick();

        void onMenuShow();

        void onPageStart();

        void onPageNext();
    }
}
