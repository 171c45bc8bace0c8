/*
 * Parses a pass-through push payload as JSON and keeps its url field for the next notification;
 * non-JSON text or a missing url leaves it null.
 */
package com.cy.browser.push;

import android.content.Context;

import org.json.JSONObject;

/**
 * 透传消息：内容为 JSON 时取出要打开的网址，供随后显示的通知点开。
 */
public class PushMessageHandler {
    static String pendingUrl;

    public static void handleMessage(Context context, String content) {
        pendingUrl = null;
        try {
            pendingUrl = new JSONObject(content).optString("url", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
