// Stand-in for Tencent GDT ad SDK's AdData (the data bound to a native ad).
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
