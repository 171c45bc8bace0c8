package video.download.app.util;

import android.util.Log;

/**
 * 下载模块的日志
 */
public class AppLogger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Error level keeps these visible when debug output is filtered.
     */
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
