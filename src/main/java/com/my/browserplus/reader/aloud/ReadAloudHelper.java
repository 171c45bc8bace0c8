/*
 * Entry point for read-aloud that hands the Context to ReadAloudService.init.
 */
package com.my.browserplus.reader.aloud;

import android.content.Context;

import com.my.browserplus.yuedu.service.ReadAloudService;

/**
 * 朗读入口：准备系统的文字转语音引擎
 */
public class ReadAloudHelper {

    public static void initService(Context context) {
        ReadAloudService.init(context);
    }
}
