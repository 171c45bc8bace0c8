/*
 * Persists per-host link rules in the private "config" preferences file: each host key holds a
 * JSON object mapping URL schemes to DomainDataBean records. ExternalLinkHandler reads a host's
 * map with loadDomainMap, adds a rule, and writes the whole map back with saveDomainMap, so each
 * save replaces that host's stored JSON. The same file holds the blacklist strings returned by
 * getBlacklist.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tormetra.publiccode.bean.DomainDataBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DomainRuleStore {
    private static DomainRuleStore sInstance;
    private SharedPreferences sharedPreferences;

    private String domainNameKey = "domain_Name";

    private DomainRuleStore(Context c) {
        if (sharedPreferences == null) {
            sharedPreferences = c.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
    }

    /**
     * The preferences are bound from the first context passed; later calls reuse that instance
     * whatever context they give.
     */
    public static DomainRuleStore getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new DomainRuleStore(ctx);
        }
        return sInstance;
    }


    public void saveDomainMap(String domain, Map<String, DomainDataBean> app_scheme_list) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
            try {
                Gson gson = new Gson();
                // 转化成符合条件的Json
                String domainData = gson.toJson(app_scheme_list);
                // 缓存结果
                editor.putString(domain, domainData);

            } catch (Exception e) {
                e.printStackTrace();
            }

        // commit writes synchronously and runs even if serialization failed, in which case nothing
        // changes.
        editor.commit();
    }


    public HashMap<String, DomainDataBean> loadDomainMap(String domain) {
        String domainData = sharedPreferences.getString(domain, "");
        HashMap<String, DomainDataBean> app_scheme_list = new HashMap<>();
        Gson gson = new Gson();

        // A host with nothing stored yields an empty mutable map, ready to be filled and saved
        // back.
        if (!TextUtils.isEmpty(domainData)) {
            // Json转化成对应字符串的map
            JsonObject obj = new JsonParser().parse(domainData).getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entrySet = obj.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                // 将json转为任意对象
                DomainDataBean dataBean = gson.fromJson((JsonObject) entry.getValue(), DomainDataBean.class);
                app_scheme_list.put(entry.getKey(), dataBean);
            }

            obj.toString();
        }
        return app_scheme_list;
    }


    public String getBlacklist(String pkName) {
        String settings;
        // One of two keys is chosen by package name; "-1" comes back when that key was never
        // saved.
        if ("com.jx.minibrowser".equals(pkName)) {
            settings = sharedPreferences.getString("blacklist_mini", "-1");
        } else {
            settings = sharedPreferences.getString("blacklist_hwz", "-1");
        }
        return settings;
    }

}
