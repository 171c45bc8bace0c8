/*
 * Tracks whether the user is scrolling and forwards scroll changes to a ReaderCallback. A touch
 * move sets the flag, and each scroll change reposts a delayed message that clears it 200 ms after
 * the last change. Each change also checks for nearness to the bottom, movement of more than 2dp,
 * and return to the top.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.tormetra.publiccode.noveltranscode.ReaderCallback;
import com.tormetra.publiccode.util.BrowserUtils;

public class SmartNovelScrollView extends ScrollView {

    private ReaderCallback scanListener;


    private Context context;

    public SmartNovelScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public SmartNovelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SmartNovelScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private final int scrollIdleWhat = 101;//记录停止滚动message

    private boolean scrolling = false;

    public boolean getViewScrolling() {
        return scrolling;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view. It clears
     * the flag whatever message arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scrolling = false;
        }
    };

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);


        //监听滚动操作
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(scrollIdleWhat, 200);

        View view = getChildAt(0);
        if (view != null) {
            //滚动到底
            if ((view.getMeasuredHeight() - BrowserUtils.getScreenHeight(context) / 2) <= getScrollY() + getHeight()) {
                if (scanListener != null) {
                    scanListener.onCancel();
                    scanListener.onShow();
                }
            }
        }

        //向下滑动
        if (oldt < t && t - oldt > BrowserUtils.dpToPx(context,2)) {

            if (scanListener != null) {
                scanListener.onSelect(t);
            }

        } else if (oldt > t && oldt - t > BrowserUtils.dpToPx(context,2)) {
            if (scanListener != null) {
                scanListener.onHide();
            }
        }

        // This runs after the direction checks, so scrolling up to the top can call onHide and
        // then onDismiss in the same change.
        if(getScrollY()==0 && scanListener != null){
            scanListener.onDismiss();
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            scrolling = true;
        }
        return super.onTouchEvent(ev);
    }


    public void setScanScrollChangedListener(ReaderCallback listener) {
        this.scanListener = listener;
    }

}
