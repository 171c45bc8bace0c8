/*
 * Extracts a URL's host and returns AppConfig's transcode-blocked-domain answer for it.
 */
package com.tormetra.publiccode.noveltranscode;

import android.content.Context;

import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.BrowserUtils;

public class PackageCheck {

    public static boolean canHandle(Context context, String url){
        try {
            String host = BrowserUtils.extractHost(url);
            return AppConfig.isTranscodeBlockedDomain(context, host);
        } catch (Exception e) {
        }
        // Any failure in host extraction or lookup yields true.
        return true;
    }
}
