/*
 * Opens a WeChat mini program through the WeChat SDK. It uses one lazily created instance that
 * registers the app id read from resources.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.widget.Toast;

import com.tormetra.publiccode.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxMiniProgramLauncher {

    private static Context appContext;

    /**
     * appContext must be set before InstanceHolder is first touched, because the constructor reads
     * it. Later calls replace it for toasts, while api keeps the first context.
     */
    public static WxMiniProgramLauncher getInstance(Context context) {
        appContext = context;
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final WxMiniProgramLauncher instance = new WxMiniProgramLauncher();
    }

    public IWXAPI api;

    private WxMiniProgramLauncher() {
        String APP_ID = appContext.getString(R.string.weixin_appid);
        api = WXAPIFactory.createWXAPI(appContext, APP_ID);
        api.registerApp(APP_ID);
    }


    public void  launchMiniProgram(String miniProgramAppId, String path) {
        // Without WeChat installed, a short toast is shown and no request is sent. Otherwise the
        // release build of the mini program opens at the given path.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(appContext, "您的设备未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramAppId; // 填小程序原始id
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
