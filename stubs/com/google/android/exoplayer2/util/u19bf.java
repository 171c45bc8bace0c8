// Stand-in for ExoPlayer's (shrunk, obfuscated) cache-path provider interface in the app's player build.
package com.google.android.exoplayer2.util;

public interface u19bf {
    String getPath();
}
