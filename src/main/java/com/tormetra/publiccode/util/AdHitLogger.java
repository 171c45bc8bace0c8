/*
 * Collects ad-filter rule hit counts per page through a shared DAO and uploads them as one
 * hand-built JSON array. getInstance must run first: it creates the singleton and fetches the DAO
 * once, while replacing the stored Context on every call. recordHit writes counts into the DAO.
 * uploadHitLog reads every recorded page with its URL and CSS rules and posts them. Only a
 * successful post triggers clearRecords, so a failed upload keeps the data for the next attempt.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.text.TextUtils;

import com.tormetra.publiccode.db.FilterDao;
import com.tormetra.publiccode.entity.FileEntry;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AdHitLogger {

    private static Context context;

    private static FilterDao dao;

    private static AdHitLogger instance;


    /**
     * The server response is ignored; a successful post alone is enough to wipe the uploaded rows.
     */
    private void onUploadSuccess(String json) {
        clearRecords();
    }


    /**
     * Maps the host package name to the numeric appid sent in each uploaded object; any package
     * not listed yields 0.
     */
    static int getAppId(String packageName) {
        switch (packageName) {
            case "com.jx.safebrowser":
                return 14;
            case "com.pcpop.popapk":
                return 15;
            case "com.jx.minibrowser":
                return 16;
            case "com.jx.fastbrowser":
                return 17;
            case "com.jx.browserpro":
                return 23;
            case "com.tormetra.ebrowser":
                return 19;
            case "com.jx.privatebrowser":
                return 18;
            case "com.tormetra.wbrowser":
                return 20;
            case "com.my.browserplus":
                return 21;
            case "com.moying.browserplus":
                return 22;
            case "com.yczj.mybrowser":
                return 33;
            case "com.sljh.qpbrowser":
                return 24;
            case "com.sljh.uabrowser":
                return 25;
        }
        return 0;
    }

    /**
     * dao is assigned only when the singleton is first built, so it stays tied to the first
     * Context. Later calls still replace context, which is what the upload request uses.
     */
    public static AdHitLogger getInstance(Context cx) {
        context = cx;
        if (instance == null) {
            instance = new AdHitLogger();
            dao = CaptchaHelper.getDao(context);
        }
        return instance;
    }

    /**
     * 点击hit次数记录
     */
    public void recordHit(String page, String md5, String rule, int type) {

        try {
            String key = page + "_" + md5 + "_" + rule;
            // Type 1 records a URL rule keyed by page and md5; every other type records a CSS rule
            // and drops md5. Failures, including a DAO that was never set, are printed and
            // swallowed.
            if (type == 1) {
                dao.addUrlRule(page, md5, rule);
            } else {
                dao.addCssRule(page, rule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传点击记录数据到服务器
     */
    public void uploadHitLog(String packageName) {
        try {
            //获取已经命中的页面
            ArrayList<String> pages = dao.getPages();
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < pages.size(); i++) {
                String page = pages.get(i).toString();
                // Each page opens one JSON object here; any "\%22" sequence in the stored page is
                // turned back into "%22" before it is embedded.
                sb.append("{" + "\"appid\":" + getAppId(packageName) + (",\"url\":\"") + page.replace("\\%22", "%22") + "\"");
                ArrayList<FileEntry> urlRules = dao.getUrlRules(page);
                String urlStr = "";
                for (int j = 0; j < urlRules.size(); j++) {
                    urlStr += "{\"md5\":\"" + ((FileEntry) (urlRules.get(j))).getMd5()
                            + "\",\"hitcount\":" + ((FileEntry) (urlRules.get(j))).getHitCount() + "},";
                }
                // Entries are appended with trailing commas and the last comma is cut off; with no
                // rules an empty array is written. For one rule with md5 "a" and 2 hits this gives
                // ,"ad":[{"md5":"a","hitcount":2}].
                String urlStrNew = TextUtils.isEmpty(urlStr) ? ",\"ad\":[]" :
                        (",\"ad\":[" + urlStr.substring(0, (urlStr.length() - 1)) + "]");
                sb.append(urlStrNew);
                String cssStr = "";
                ArrayList<FileEntry> cssRules = dao.getCssRules(page);
                for (int k = 0; k < cssRules.size(); k++) {
                    // CSS rules become keys of a JSON object, so double quotes inside a rule are
                    // backslash-escaped; rule a[x="1"] with 3 hits gives "a[x=\"1\"]":3.
                    cssStr += ("\"" + ((FileEntry) (cssRules.get(k))).getRule().replace(
                            "\"", "\\\"") + "\":" + ((FileEntry) (cssRules.get(k))).getHitCount() + ",");
                }
                String cssStrNew = TextUtils.isEmpty(cssStr) ? ",\"css\":{}" :
                        (",\"css\":{" + cssStr.substring(0, (cssStr.length() - 1)) + "}");
                sb.append(cssStrNew);
                sb.append("},");
            }

            String urlJson = sb.toString();
            // With no pages the builder stays empty and nothing is sent; otherwise the final comma
            // is dropped and the objects are wrapped in brackets to form the array.
            if (!TextUtils.isEmpty(urlJson)) {
                urlJson = "[" + urlJson.substring(0, (urlJson.length() - 1)) + "]";
                Map<String, RequestBody> parameter = new HashMap<>();
                // The array is sent as a text/plain part named abpjson; the error callback does
                // nothing, so the records stay in place.
                parameter.put("abpjson", RequestBody.create(MediaType.parse("text/plain"), urlJson));
                RetrofitClient.postWithCallbacks(context, "https://service.hitlog.example/service/addabphitlog", parameter, json -> onUploadSuccess(json), error -> {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传成功后，清除上传过的数据，不然会越上传越多。
     */
    public void clearRecords() {

        // Deletes every stored page and rule, so counts start again from zero after a successful
        // upload.
        try {
            dao.clearAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
