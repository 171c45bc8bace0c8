package com.chad.library.u1d5d.u1d5d.u43f7

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * AlphaAnimation
 */

class u1d5d_2 @JvmOverloads constructor(private val startAlpha: Float = 0f) : u43f7_2 {

    companion object

    override fun ᵝ(view: View): Array<Animator> {
        val animator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f)
        animator.duration = 300
        animator.interpolator = LinearInterpolator()
        return arrayOf(animator)
    }

}
