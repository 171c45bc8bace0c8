/*
 * Registers this device's push channel with the server for the user's city. syncPushToken saves
 * the area and city and, when the city changes, picks the vendor channel by device brand, either
 * reading a token or moving the Xiaomi topic subscription. It then calls uploadPushToken, which
 * posts type, token, package name and city as multipart text fields. Vendor receivers also call
 * uploadPushToken directly when a registration ID arrives.
 */
package com.cy.browser.push;

import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.util.SettingsStore;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.utils.AppConfig;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PushTokenUploader {
    public static void syncPushToken(String area, String city) {
        // The area is saved whenever it differs, even when the city is unchanged and the method
        // returns early.
        if (!SettingsStore.getPushArea(BrowserApplication.appContext).equals(area)) {
            SettingsStore.setPushArea(BrowserApplication.appContext, area);
        }
        String cc = SettingsStore.getPushCity(BrowserApplication.appContext);
        // An unchanged city means there is nothing to do; cc keeps the old city so the Xiaomi
        // branch can unsubscribe from it.
        if (cc.equals(city)) {
            return;
        }
        SettingsStore.setPushCity(BrowserApplication.appContext, city);
        // Type codes are 2 for Xiaomi, 3 for Huawei, 4 for Oppo and 5 for Vivo; 0 means no
        // supported channel, so nothing is uploaded.
        int pushType = 0;
        String token = "";
        if (AppConfig.isHuaweiDevice()) {
            pushType = 3;
            token = SettingsStore.getStringValue(BrowserApplication.appContext, "hwPushToken");
        } else if (AppConfig.isXiaomiDevice()) {
            // Xiaomi leaves the token empty and instead moves the topic subscription from the old
            // city to the new one.
            pushType = 2;
            if (!TextUtils.isEmpty(cc)) {
                MiPushClient.unsubscribe(BrowserApplication.appContext, cc, null);
            }
            MiPushClient.subscribe(BrowserApplication.appContext, city, null);
        } else if (AppConfig.isOppoDevice()) {
            try {
                if (HeytapPushManager.isSupportPush(BrowserApplication.appContext)) {
                    pushType = 4;
                    token = HeytapPushManager.getRegisterID();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(AppConfig.isVivoDevice()){
            try{
                if(PushClient.getInstance(BrowserApplication.appContext).isSupport()){
                    pushType=5;
                    token=PushClient.getInstance(BrowserApplication.appContext).getRegId();
                    pushType=5;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (pushType > 0) {
            uploadPushToken(city, token, pushType);
        }
    }

    public static void uploadPushToken(String city, String pushtoken, int pushType) {
        try {
            // Token-based channels skip the upload when the token is empty, while Xiaomi (type 2)
            // is sent with an empty token.
            if (pushType == 3 || pushType == 4||pushType == 5) {
                if (TextUtils.isEmpty(pushtoken)) {
                    return;
                }
            }
            Map<String, RequestBody> map = new HashMap<>();
            MediaType multipart = MediaType.parse("text/plain");
            map.put("pushtype", RequestBody.create(multipart, pushType + ""));
            map.put("token", RequestBody.create(multipart, pushtoken));
            map.put("packagename", RequestBody.create(multipart, BrowserApplication.appContext.getPackageName()));
            map.put("city", RequestBody.create(multipart, city));

            String url = ConfigStore.getInstance().getValidDomain() + "/AppSettings.ashx?type=43";
            RetrofitClient.postWithCallback(BrowserApplication.appContext, url, map, result -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
