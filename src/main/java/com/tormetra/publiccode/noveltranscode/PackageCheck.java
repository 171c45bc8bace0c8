package com.tormetra.publiccode.noveltranscode;

import android.content.Context;

import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.BrowserUtils;

public class PackageCheck {

    public static boolean canHandle(Context context, String url){
        try {
            String host = BrowserUtils.extractHost(url);
            boolean m = AppConfig.isTranscodeBlockedDomain(context, host);
            return m;
        } catch (Exception e) {
        }
        return true;
    }
}
