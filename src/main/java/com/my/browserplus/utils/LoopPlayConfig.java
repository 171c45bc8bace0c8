/*
 * Holds the global switch for looping video playback, off by default.
 */
package com.my.browserplus.utils;

public class LoopPlayConfig {
    public static boolean loopEnabled = false;  //视频循环播放
}
