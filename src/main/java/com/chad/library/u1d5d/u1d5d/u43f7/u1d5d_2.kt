package com.chad.library.u1d5d.u1d5d.u43f7

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.chad.library.adapter.base.animation.BaseAnimation

/**
 * AlphaAnimation
 */

class u1d5d_2 @JvmOverloads constructor(private val startAlpha: Float = 0f) : BaseAnimation {

    companion object {}

    override fun animators(view: View): Array<Animator> {
        val animator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f)
        animator.duration = 300
        animator.interpolator = LinearInterpolator()
        return arrayOf(animator)
    }

}
