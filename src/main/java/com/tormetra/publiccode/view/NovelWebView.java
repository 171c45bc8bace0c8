/*
 * Reports single taps to a listener and still passes every event on to the WebView. A press and
 * release less than 10 px apart on both axes, in raw screen coordinates, counts as a tap. Taps in
 * the bottom quarter of the screen report 2 and all others report 1.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.tormetra.publiccode.util.BrowserUtils;

public class NovelWebView  extends MyWebView {


    public int screenHeight=0;
    private Context context;

    public NovelWebView(Context context) {
        super(context);
        this.context=context;
    }

    public NovelWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public NovelWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }


    public interface OnTapListener{

        public void onTap(int position);
    }

    private OnTapListener tapListener;

    public void setMyOnClick(OnTapListener myOnClick){
        tapListener=myOnClick;
        // screenHeight is read only here, so it stays 0 until a listener is set; setMyOnClick must
        // run before any tap reaches ACTION_UP, because that path calls the listener.
        screenHeight= BrowserUtils.getScreenHeight(context);
    }


    /**
     * 记录按下的点 *
     */
    private float downX, downY;


    @Override
    public boolean onTouchEvent(MotionEvent mv) {

        switch (mv.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = mv.getRawX();
                downY = mv.getRawY();
                break;
            case MotionEvent.ACTION_UP:

                float curX = mv.getRawX();
                float curY = mv.getRawY();


                if(Math.abs(curX-downX)<10&&Math.abs(curY-downY)<10){

                    // Integer division: a 2000 px screen gives a threshold of (2000 / 4) × 3 =
                    // 1500, so a tap at y 1600 reports 2.
                    if(curY>(screenHeight/4)*3){
                        tapListener.onTap(2);
                    }else
                        tapListener.onTap(1);
                }

                int verticalOffset =(int)(curY-downY);
                //向下移动
                if(verticalOffset>BrowserUtils.dpToPx(context,40)){
                    int realOffset=BrowserUtils.dpToPx(context,250);
                }

                break;

        }
        // The event always reaches the WebView, so the page still gets its taps and scrolling.
        return super.onTouchEvent(mv);
    }
}
