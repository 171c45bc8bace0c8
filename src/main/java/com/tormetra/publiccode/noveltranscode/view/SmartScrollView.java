/*
 * Scroll view for reading that reports scroll position and direction to a ReaderCallback, and
 * short taps to a TapListener. setScanScrollChangedListener must be called once the single child
 * is attached. It caches the screen height and that child, and onScrollChanged and onTouchEvent
 * then read both.
 */
package com.tormetra.publiccode.noveltranscode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.tormetra.publiccode.noveltranscode.ReaderCallback;
import com.tormetra.publiccode.util.BrowserUtils;

public class SmartScrollView extends ScrollView {

	private Context context;

	public int viewHeight = 0;

	private TapListener tapListener;
	private float downX;
	private float downY;
	/**
	 * Counts consecutive scroll events inside the near-end zone, so onCancel and onShow fire only
	 * on entry; it goes back to zero when the zone is left.
	 */
	private long topReachCount;
	private ReaderCallback scrollListener;
	public RelativeLayout contentLayout;

	public SmartScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public SmartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SmartScrollView(Context context,
			AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onOverScrolled(int scrollX,
			int scrollY,
			boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener == null) return;
		if (t >= 0) {
			scrollListener.onSettingChanged(t);
		}
		//接近底部时只回调一次
		if (contentLayout.getMeasuredHeight() <= viewHeight*3 + t){
			// The zone holds while the content height is at most three screen heights past the
			// scroll offset: with a 2000px screen and 10000px content it begins at t = 4000.
			topReachCount++;
			if (topReachCount == 1 && scrollListener != null){
				scrollListener.onCancel();
				scrollListener.onShow();
			}
		}else topReachCount = 0;

		//滚动到底部时回调
		View child = getChildAt(0);

		// Fires onReset on every scroll event while the viewport's bottom reaches the child's
		// bottom.
		if (child != null && child.getMeasuredHeight() <= getScrollY() + getHeight()){
			scrollListener.onReset();
		}

		//根据上下滑动方向回调
		if ((oldt < t) && ((t -oldt) > BrowserUtils.dpToPx(context,2)) ){
			// Moves of 2dp or less in either direction trigger neither onSelect nor onHide.
			scrollListener.onSelect(t);
		}else if ((oldt > t) && ((oldt -t) > BrowserUtils.dpToPx(context,2)) ){
			scrollListener.onHide();
		}
		//滑动到最顶部时回调
		if (getScrollY() == 0) {
			scrollListener.onDismiss();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()){
			//手指按下时候的坐标
			case MotionEvent.ACTION_DOWN:
				downX = ev.getRawX();
				downY = ev.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				// A release within 10px of the press on both axes is a tap; setMyOnClick must have
				// been called before one happens.
				float upX = ev.getRawX();
				float upY = ev.getRawY();
				//判断松开的坐标和按下的坐标间距
				if (Math.abs(upX -downX)<10
						&& Math.abs(upY -downY)<10){
					// Taps below three quarters of the screen height report 2, others 1; on a
					// 2000px screen the split is at raw Y 1500.
					if (upY>(viewHeight/4*3)){
						//底部区域点击事件
						tapListener.onTap(2);
					}else {
						//其他区域点击事件
						tapListener.onTap(1);
					}
				}

				int deltaY = (int) (upY -downY);

				if (deltaY> BrowserUtils.dpToPx(context,40) ){
					if (deltaY > BrowserUtils.dpToPx(context,250)){

					}
				}
				break;
			default:
				break;
		}
		// Always passes the event on, so normal scrolling still works.
		return super.onTouchEvent(ev);
	}
	/** 自定义监听事件 */

	public interface TapListener {
		void onTap(int type);
	}

	public void setMyOnClick(TapListener tapListener ) {
		this.tapListener = tapListener;
	}

	public void setScanScrollChangedListener(ReaderCallback onScrollListener) {

		// The first child must be a RelativeLayout. viewHeight is the screen height, not this
		// view's height.
		scrollListener = onScrollListener;
		//初始化参数
		viewHeight = BrowserUtils.getScreenHeight(context);
		//绑定Relativelayout控件
		contentLayout = (RelativeLayout) getChildAt(0);
	}
}
