/*
 * Draws a custom seek bar for the reading view. A rounded night-colored track and five evenly
 * spaced white dots are painted first, and the standard seek bar drawing is layered on top of
 * them.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.util.BrowserUtils;

/**
 * 小说的进度条
 */
public class FictionSeekBar extends AppCompatSeekBar {

    /**
     * Kept so onDraw can convert dp to pixels through BrowserUtils.
     */
    private Context context;

    public FictionSeekBar(Context context) {
        super(context);
        this.context=context;
    }

    public FictionSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    public FictionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    @Override
    protected void onDraw(Canvas c) {
        // 更换背景
        Paint bg = new Paint(); //画笔
        bg.setColor(getResources().getColor(R.color.fiction_view_bg_night));
        bg.setStrokeWidth(4);
        bg.setStyle(Paint.Style.FILL);
        bg.setAntiAlias(true);
        // The background is inset 8dp left and right and 4dp top and bottom, with 13dp corner
        // radii.
        RectF rectF = new RectF(BrowserUtils.dpToPx(context,8),
                BrowserUtils.dpToPx(context,4),
                getWidth() - BrowserUtils.dpToPx(context,8),
                getHeight() - BrowserUtils.dpToPx(context,4));
        c.drawRoundRect(rectF, BrowserUtils.dpToPx(context,13),
                BrowserUtils.dpToPx(context,13), bg);

        // 画五个白点
        Paint paint = new Paint(); //画笔
        paint.setColor(getResources().getColor(R.color.white));
        // Integer division: a height of 41px centers the dots at 20.
        float midy = getHeight() / 2;
        float midx = BrowserUtils.dpToPx(context,20);
        // Dots start 20dp from the left, and four equal gaps reach 20dp from the right. With 1dp =
        // 1px and a width of 240 the gap is 50, placing dots at 20, 70, 120, 170 and 220.
        float detx = (getWidth() - BrowserUtils.dpToPx(context,40)) / 4;
        for (int i = 0; i < 5; i++) {
            if (i != 0) {// 第一个点不需要加
                midx = midx + detx;
            }
            c.drawCircle(midx,midy,BrowserUtils.dpToPx(context,4),paint);
        }

        //接着画原来的
        super.onDraw(c);
    }
}
