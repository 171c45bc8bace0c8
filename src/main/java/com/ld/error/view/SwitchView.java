/*
 * A two-state toggle drawn from three bitmaps: an "off" track, an "on" track and a thumb.
 * onSizeChanged scales and centres the track to the view size and places the thumb between two end
 * positions. Touch events either toggle the state on a tap or drag the thumb, then animate it to
 * one end. Every thumb move recomputes progressAlpha, which onDraw uses to fade between the two
 * tracks. A registered listener is told the state on each finger release.
 */
package com.ld.error.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.ld.errorlibrary.R;

public class SwitchView extends View {
	private Bitmap trackOffBitmap;
	private Bitmap trackOnBitmap;
	private Bitmap thumbBitmap;

	private Paint paint;

	/**
	 * Thumb destination on screen; its left stays within [uncheckedLeft, checkedLeft] and its
	 * right is kept at left + thumbWidth.
	 */
	private Rect thumbRect;
	private Rect thumbSrcRect;
	private Rect destRect;
	private Rect trackSrcRect;

	private int width;
	private int height;
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private int padding;

	private int uncheckedLeft; // thumb's left end when unchecked
	private int checkedLeft; // thumb's left end when checked
	private int thumbWidth; // thumb's width

	/**
	 * Ranges 0 (thumb fully left) to 255 (fully right) and sets the opacity of the "on" track; the
	 * "off" track gets the remainder.
	 */
	private int progressAlpha = 0; // control progress visibility
	private boolean checked = false; // default mode is unchecked state
	private boolean dragging = false; // responding to drag event or not

	/**
	 * X of the previous touch point, used to turn each move into a relative step.
	 */
	private int lastX;
	private VelocityTracker velocityTracker;
	private ValueAnimator animator;
	private OnCheckedChangeListener listener;

	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SwitchView(Context context) {
		super(context);
		initView(context);
	}

	public static interface OnCheckedChangeListener {
		void onCheckedChanged(boolean on);
	}

	/**
	 * The sign of the release velocity picks the end; a positive (rightward) fling checks. With
	 * zero velocity the thumb's left coordinate is compared with one third of the travel distance.
	 */
	private void settle(int velocityX) {
		if (velocityX > 0) {
			animateTo(checkedLeft);
		} else if (velocityX < 0) {
			animateTo(uncheckedLeft);
		} else if (thumbRect.left < (checkedLeft - uncheckedLeft) / 3) {
			animateTo(uncheckedLeft);
		} else {
			animateTo(checkedLeft);
		}
	}

	/**
	 * The state is updated here, before the animation runs, so a caller reading checked right
	 * after sees the target state. Each animation frame goes through setThumbPosition, which
	 * redraws.
	 */
	private void animateTo(int left) {
		if (left == checkedLeft) {
			checked = true;
		} else {
			checked = false;
		}
		animator = ValueAnimator.ofInt(thumbRect.left, left);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int leftValue = (Integer) animation.getAnimatedValue();
				setThumbPosition(leftValue);
			}

		});
		animator.start();
	}

	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	/**
	 * Example: a 200x50 view with a 100x40 track bitmap gives a 90x36 track at (55,7)-(145,43) and
	 * a padding of 3. A 40x40 thumb bitmap then becomes 30x30, with uncheckedLeft 58 and
	 * checkedLeft 112.
	 */
	private void computeLayout() {
		int trackBitmapWidth = trackOffBitmap.getWidth();
		int trackBitmapHeight = trackOffBitmap.getHeight();

		// track takes 9/10 of the available width
		int tempWidth = 9 * Math.min(width, trackOffBitmap.getWidth()) / 10;
		int tempHeight = trackBitmapHeight * tempWidth / trackBitmapWidth;

		trackSrcRect.set(0, 0, trackBitmapWidth, trackBitmapHeight);

		int left = (width - tempWidth) / 2;
		int top = (height - tempHeight) / 2;
		int right = tempWidth + left;
		int bottom = tempHeight + top;

		destRect.set(left, top, right, bottom);

		padding = tempHeight / 10;

		// thumb fits inside the track minus padding on both sides
		tempHeight -= 2 * padding;

		// keep the thumb bitmap's aspect ratio
		tempWidth = tempHeight * thumbBitmap.getWidth() / thumbBitmap.getHeight();

		thumbWidth = tempWidth;

		// right end of the track still held in right here
		checkedLeft = right - padding - tempWidth;

		left = left + padding;
		top = top + padding;
		right = left + tempWidth;
		bottom = top + tempHeight;

		uncheckedLeft = left;

		// Honours a state set before the first layout, because setCheck then only had zeroed end
		// positions to work with.
		if (checked) {
			left = checkedLeft;
			right = checkedLeft + tempWidth;
		}

		thumbSrcRect.set(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
		thumbRect.set(left, top, right, bottom);
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.clear();
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void initView(Context context) {
		// Each drawable must be a BitmapDrawable, or the cast throws.
		BitmapDrawable drawable1 = (BitmapDrawable) getResources().getDrawable(R.drawable.greybit);
		trackOffBitmap = drawable1.getBitmap();

		BitmapDrawable drawable2 = (BitmapDrawable) getResources().getDrawable(R.drawable.brightbit);
		trackOnBitmap = drawable2.getBitmap();

		BitmapDrawable drawable3 = (BitmapDrawable) getResources().getDrawable(R.drawable.cirebit);
		thumbBitmap = drawable3.getBitmap();

		paint = new Paint();
		paint.setAntiAlias(true);

		trackSrcRect = new Rect();
		destRect = new Rect();
		thumbSrcRect = new Rect();
		thumbRect = new Rect();

		// Scaled to screen density: the slop is how far a finger must move before it counts as a
		// drag, and the maximum fling velocity caps the release speed.
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Clamps the thumb to the two ends. Example with ends 58 and 112: left 100 and dx +20 moves
	 * the thumb to 112, not 120. progressAlpha then becomes 255.
	 */
	private void dragThumbBy(int dx) {
		if ((thumbRect.left + dx) < uncheckedLeft) {
			thumbRect.left = uncheckedLeft;
			thumbRect.right = uncheckedLeft + thumbWidth;
		} else if ((thumbRect.left + dx) > checkedLeft) {
			thumbRect.left = checkedLeft;
			thumbRect.right = checkedLeft + thumbWidth;
		} else {
			thumbRect.left += dx;
			thumbRect.right += dx;
		}
		// Integer division, so for left 85 this gives 255*27/54 = 127.
		progressAlpha = 255 * (thumbRect.left - uncheckedLeft) / (checkedLeft - uncheckedLeft);
	}

	/**
	 * Called on every animation frame. Unlike dragThumbBy, it calls invalidate itself.
	 */
	private void setThumbPosition(int left) {
		thumbRect.left = left;
		thumbRect.right = left + thumbWidth;
		progressAlpha = 255 * (left - uncheckedLeft) / (checkedLeft - uncheckedLeft);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();

		// draw track (light/dark)
		paint.setAlpha(255 - progressAlpha);
		canvas.drawBitmap(trackOffBitmap, trackSrcRect, destRect, paint);

		paint.setAlpha(progressAlpha);
		canvas.drawBitmap(trackOnBitmap, trackSrcRect, destRect, paint);

		// draw thumb
		paint.setAlpha(255);
		canvas.drawBitmap(thumbBitmap, thumbSrcRect, thumbRect, paint);
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Layout depends on the view's size, so it is recomputed on every size change.
		width = getWidth();
		height = getHeight();

		computeLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is added before dispatch, so the tracker exists by the time ACTION_UP reads
		// it.
		trackVelocity(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// lastX is only advanced once dragging starts. The first drag step therefore
				// covers the whole movement since the press: with a slop of 8, a finger at +10
				// moves the thumb 10.
				int dx = (int) event.getX() - lastX;
				if (Math.abs(dx) > touchSlop && !dragging) {
					dragging = true;
				}
				if (dragging) {
					dragThumbBy(dx);
					lastX = (int) event.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release without a drag toggles the state.
				if (!dragging) {
					if (checked) {
						animateTo(uncheckedLeft);
					} else {
						animateTo(checkedLeft);
					}
				} else {
					// Units of 1000 give pixels per second, capped at maxFlingVelocity. Only the
					// sign is used, in settle.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					int velocityX = (int) velocityTracker.getXVelocity();
					settle(velocityX);
				}
				releaseVelocityTracker();
				dragging = false;

				// Fires on every release, even when a drag settles back to the same state.
				if (listener != null) {
					listener.onCheckedChanged(checked);
				}
				break;
		}
		invalidate();
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Jumps the thumb without animation and does not notify the listener.
	 */
	public void setCheck(boolean on) {
		checked = on;
		if (on) {
			progressAlpha = 255;
		} else {
			progressAlpha = 0;
		}
		int left = on ? checkedLeft : uncheckedLeft;
		thumbRect.left = left;
		thumbRect.right = left + thumbWidth;
		invalidate();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener lis) {
		listener = lis;
	}
}
