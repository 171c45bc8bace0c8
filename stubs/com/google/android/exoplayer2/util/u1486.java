// Stand-in for ExoPlayer's (shrunk, obfuscated) holder of the video cache-path provider in the app's player build.
package com.google.android.exoplayer2.util;

public class u1486 {
    private static final u1486 INSTANCE = new u1486();
    private u19bf pathProvider;

    public static u1486 䏷() {
        return INSTANCE;
    }

    public void ⲥ(u19bf provider) {
        pathProvider = provider;
    }
}
