// Stand-in for Tencent QQ Connect SDK's QQToken: the app id, access token and open id of a sign-in.
package com.tencent.connect.auth;

public class QQToken {
    final String appId;
    String accessToken;
    String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
