/*
 * Image view that, once touched, asks its parent not to intercept the gesture and remembers where
 * the finger went down. On each move it hands the offset from that point, plus the raw event, to
 * an optional listener.
 */
package com.cy.browser.webViewVideo.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

// 拦截父布局的触摸事件，移动时回调相对按下位置的位移
class ScaleImage(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    var onScaledListener: OnScaledListener? = null
    private var downX = 0f
    private var downY = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return super.onTouchEvent(event)
        parent?.requestDisallowInterceptTouchEvent(true)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                onScaledListener?.onScale2(event.x - downX, event.y - downY, event)
            }
        }
        // Consuming the down as well keeps the move events coming to this view.
        return true
    }

    interface OnScaledListener {
        fun onScale2(moveX: Float, moveY: Float, e: MotionEvent)
    }
}
