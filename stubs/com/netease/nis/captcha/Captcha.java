// Stand-in for NetEase Yidun captcha SDK's Captcha: the captcha service is not rebuilt, so validation ends in an error and is never verified.
package com.netease.nis.captcha;

import android.app.Dialog;

public class Captcha {
    public enum CloseType { USER_CLOSE, VERIFY_SUCCESS_CLOSE, TIP_CLOSE }

    private static final int SERVICE_UNAVAILABLE = -1;
    private static Captcha instance;
    /** The captcha dialog (the app reads it by reflection); none is shown here. */
    private Dialog d;
    private CaptchaConfiguration configuration;

    public static synchronized Captcha getInstance() {
        if (instance == null) {
            instance = new Captcha();
        }
        return instance;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void validate() {
        configuration.listener.onError(SERVICE_UNAVAILABLE, "not verified: captcha service unavailable");
    }

    public void destroy() {
        configuration = null;
        d = null;
    }
}
