/*
 * A Scroller that ignores the duration callers pass and scrolls over its own stored duration, 1500
 * ms until changed. attachToPager swaps it into a ViewPager's private mScroller field by
 * reflection and sets 2000 ms.
 */
package com.tormetra.publiccode.noveltranscode;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {
    private int duration=1500;//1.5秒

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is dropped in favour of this.duration.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    //用本Scroller替换Viewpager内部的mScroller
    public void attachToPager(ViewPager mPager){
        try {
            //Viewpager内部的Scroller的mScroller对象
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            //可访问
            scroller.setAccessible(true);
            //设置值给viewpager的scroller
            scroller.set(mPager,this);
            //设置当前的滑动速度
            int duration = 2000;
            setDuration(duration);
        } catch (Exception e) {
            // If the field lookup or assignment fails, the pager keeps its own scroller and the
            // duration stays unchanged.
            e.printStackTrace();
        }
    }

    public void setDuration(int duration){

        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {

        super.startScroll(startX, startY, dx, dy, this.duration);

    }
}
