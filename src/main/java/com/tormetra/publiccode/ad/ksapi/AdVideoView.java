/*
 * A VideoView with the same touch reporting and 500 ms tap rule as the image view. It also tells
 * an optional PlayPauseListener about start and pause calls. A self-rescheduling runnable can
 * report the playback position once per second until the public stopped flag is set.
 */
package com.tormetra.publiccode.ad.ksapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

import java.util.Calendar;

public class AdVideoView extends VideoView {

    private Context context;

    private VideoTouchListener touchListener;

    public static interface VideoTouchListener {
        void onTouchDown(float x, float y, float rawX, float rawY);
        void onTap();
        void onTouchUp(float x, float y, float rawX, float rawY);
    }

    private long downTime;
    private long upTime;
    private PlayPauseListener playPauseListener;
    /**
     * Public flags that outside code sets directly; only stopped is read here, by the progress
     * loop.
     */
    public boolean ready = false;
    public boolean stopped = false;
    private boolean pendingPlay = false;

    public AdVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public AdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AdVideoView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchListener != null)
                touchListener.onTouchDown(event.getX(), event.getY(), event.getRawX(), event.getRawY());

            downTime = Calendar.getInstance().getTimeInMillis();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (touchListener != null)
                touchListener.onTouchUp(event.getX(), event.getY(), event.getRawX(), event.getRawY());

            if (touchListener != null) {
                upTime = Calendar.getInstance().getTimeInMillis();
                long diff = upTime - downTime;
                // Counts as a tap only if the up event comes within 500 ms of the last down; with
                // no listener set, no times are taken.
                if (diff < 500) {
                    touchListener.onTap();
                }
            }

        }
        return true;
    }

    @Override
    public void pause() {
        // The listener hears about the pause only after VideoView has handled it.
        super.pause();

        if (this.playPauseListener != null) {
            this.playPauseListener.onPause();
        }
    }

    public void setOnTouchScreenListener(VideoTouchListener touchScreenListener) {
        this.touchListener = touchScreenListener;
    }

    public void setPlayPauseListener(PlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    @Override
    public void start() {
        // With a listener set, onPlay fires once for each start call, after VideoView has started
        // playback.
        super.start();
        this.pendingPlay = true;

        if (this.playPauseListener != null) {
            if (this.pendingPlay) {
                this.pendingPlay = false;
                this.playPauseListener.onPlay();
            }
        }
    }

    /**
     * Reports the position, then posts itself again 1000 ms later through the view's handler, so
     * once running it keeps going until stopped is true. It calls playPauseListener without a null
     * check, so a listener must be set before the loop begins.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }

            int current = getCurrentPosition();
            int total = getDuration();

            playPauseListener.onProgress(current);
            postDelayed(progressRunnable, 1000);

            String log = "视频4444:::: " + current;
        }
    };

    /**
     * Package-private, so only classes in this package can implement it and call
     * setPlayPauseListener with it.
     */
    interface PlayPauseListener {
        void onPlay();
        void onPause();
        void onProgress(int position);
    }
}
