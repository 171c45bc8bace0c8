package com.chad.library.u1d5d.u1d5d.u31aa;

public class u2ca5_2 {
    public final void ᵝ(int offset) {
        throw null;
    }
}
