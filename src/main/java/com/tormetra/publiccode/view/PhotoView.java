/*
 * Image view that passes its size to an optional listener after every measure pass.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {


    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private OnMeasureListener measureListener;

    public void setOnMeasureListener(OnMeasureListener measureListener) {
        this.measureListener = measureListener;
    }

    public interface OnMeasureListener {
        void onMeasured(int w, int h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The listener runs after super, so getMeasuredWidth and getMeasuredHeight hold this
        // pass's result; it fires on every measure, which can happen several times per layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measureListener!=null)
            measureListener.onMeasured(getMeasuredWidth(),getMeasuredHeight());
    }
}
