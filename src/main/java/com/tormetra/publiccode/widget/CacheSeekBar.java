/*
 * Seek bar that paints short white marks behind its progress for positions recorded as cached.
 * Positions live in a static map shared by every instance, keyed by a string and guarded by
 * locking the map itself. addCachedPage stores a position under a key, makes that key the one this
 * bar shows, and posts a redraw; onDraw then reads that key's set and paints each entry as a
 * percentage of the width.
 */
package com.tormetra.publiccode.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.util.BrowserUtils;

import java.util.HashMap;
import java.util.HashSet;

public class CacheSeekBar extends AppCompatSeekBar {
    public static HashMap<String, HashSet<Integer>> cachedPages = new HashMap<>();
    Paint paint;
    float lastWidth = 0;
    int height = 0;
    int barThickness = 6;
    private float scale;
    private String currentKey = "";

    public CacheSeekBar(Context context) {
        super(context);
        init(context);
    }

    public CacheSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CacheSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        barThickness = BrowserUtils.dpToPx(context, 2);
        paint.setColor(getResources().getColor(R.color.white));

    }

    // Redraws the bar on the main thread after a page was added
    @SuppressLint("HandlerLeak")
    private Handler invalidateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (currentKey != null && cachedPages != null) synchronized (cachedPages) {
            HashSet<Integer> hashSet = cachedPages.get(currentKey);
            if (hashSet != null && hashSet.size() > 0) {
                if (lastWidth != 0) {
                    if (lastWidth != getWidth()) {
                        scale = (float) getWidth() / lastWidth;
                    }
                }
                lastWidth = getWidth();

                height = getHeight();
                // Centres the band vertically: a height of 30 with a thickness of 6 gives top 12
                // and bottom 18.
                int top = (height - barThickness) / 2;
                int bottom = (height - barThickness) / 2 + barThickness;
                float segment = lastWidth / 100;

                // Each cached percentage is drawn as a small segment behind the progress
                for (int item : hashSet) {
                    // Each mark spans from one percent before the entry to two after it: entry 50
                    // on a 400px bar (segment 4) fills 196 to 208, and entries near 0 or 100 are
                    // clamped to the bar.
                    int leftDraw = item - 1;
                    if (leftDraw < 0) leftDraw = 0;
                    int rightDraw = item + 2;
                    if (rightDraw > 100) rightDraw = 100;
                    canvas.drawRect((float) leftDraw * segment, top, (float) rightDraw * segment, bottom, paint);
                }
            }
        }
        // Drawn last so the progress and thumb sit over the marks.
        super.onDraw(canvas);
    }

    public void addCachedPage(String key, int pageNo) {
        currentKey = key;
        synchronized (cachedPages) {
            HashSet<Integer> hashSet = cachedPages.get(key);
            if (hashSet == null) {
                hashSet = new HashSet<>();
            }
            hashSet.add(pageNo);
            cachedPages.put(key, hashSet);
        }
        invalidateHandler.sendEmptyMessage(0);
    }
}
