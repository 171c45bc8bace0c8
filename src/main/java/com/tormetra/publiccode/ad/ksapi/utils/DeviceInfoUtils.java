/*
 * Returns the phone's brand, OS release and model, each read first from SettingsStore and, when
 * the stored value is empty, taken from android.os.Build and saved back so later calls reuse it.
 * The three getters follow the same pattern but use separate stored keys.
 */
package com.tormetra.publiccode.ad.ksapi.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tormetra.publiccode.util.SettingsStore;

public class DeviceInfoUtils {
    /**
     * 获取手机厂商
     *
     * @param context context
     * @return 手机品牌
     */
    public static String getBrand(Context context) {
        String phoneBrand = SettingsStore.getPhoneBrand(context);
        // An empty or null stored value counts as not yet saved; once a non-empty brand is stored,
        // later calls return it without reading Build again.
        if (TextUtils.isEmpty(phoneBrand)) {
            phoneBrand = Build.BRAND;
            SettingsStore.setPhoneBrand(context, phoneBrand);
        }
        return phoneBrand;
    }

    /**
     * 获取手机系统版本
     *
     * @param context context
     * @return 操作系统版本
     */
    public static String getOsVersion(Context context) {
        String phoneAndroidVersion = SettingsStore.getPhoneAndroidVersion(context);
        if (TextUtils.isEmpty(phoneAndroidVersion)) {
            phoneAndroidVersion = Build.VERSION.RELEASE;
            SettingsStore.setPhoneAndroidVersion(context, phoneAndroidVersion);
        }
        return phoneAndroidVersion;
    }


    /**
     * 获取设备型号
     *
     * @param context context
     * @return 设备型号
     */
    public static String getModel(Context context) {
        String phoneModel = SettingsStore.getPhoneModel(context);
        if (TextUtils.isEmpty(phoneModel)) {
            phoneModel = Build.MODEL;
            SettingsStore.setPhoneModel(context, phoneModel);
        }
        return phoneModel;
    }

}
