/*
 * An ImageView that passes touch-down and touch-up positions, both view-relative and
 * screen-absolute, to an optional listener. It reports a tap when the finger lifts less than 500
 * ms after it went down, using wall-clock times taken at each event.
 */
package com.tormetra.publiccode.ad.ksapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Calendar;

public class AdImageView extends ImageView {

    private Context context;
    private ImageTouchListener touchListener;

    public interface ImageTouchListener {
        void onTouchDown(float x, float y, float rawX, float rawY);
        void onTap();
        void onTouchUp(float x, float y, float rawX, float rawY);
    }

    private long downTime;
    private long upTime;

    public AdImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public AdImageView(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchListener != null)
                touchListener.onTouchDown(event.getX(), event.getY(), event.getRawX(), event.getRawY());

            // Stamped on every down event, so a tap is always measured against the most recent
            // press.
            downTime = Calendar.getInstance().getTimeInMillis();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (touchListener != null)
                touchListener.onTouchUp(event.getX(), event.getY(), event.getRawX(), event.getRawY());

            if (touchListener != null) {
                upTime = Calendar.getInstance().getTimeInMillis();
                long diff = upTime - downTime;
                // For example, a down at 1000 ms and an up at 1420 ms gives 420, which counts as a
                // tap; an up at 1600 ms does not. Finger movement is not checked, and onTouchUp
                // always fires before onTap.
                if (diff < 500) {
                    touchListener.onTap();
                }
            }

        }
        // Consuming the down event is what makes the view receive the matching up event; it also
        // means parent views never get these touches.
        return true;
    }


    public void setOnTouchScreenListener(ImageTouchListener touchScreenListener) {
        this.touchListener = touchScreenListener;
    }
}
