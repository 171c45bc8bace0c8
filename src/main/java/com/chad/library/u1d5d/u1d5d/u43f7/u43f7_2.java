package com.chad.library.u1d5d.u1d5d.u43f7;

import android.animation.Animator;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface u43f7_2 {
    @NotNull
    Animator[] ᵝ(@NotNull View view);
}
