/*
 * Collects news items to report in a static list and uploads them in one batch.
 * addNeedReportNewsForMyCompany filters and queues items. trackShow removes duplicates and, when
 * isStartAddReportItem is true, sends the list as JSON with the device id. The list is cleared
 * once the server replies with code 1; otherwise the items stay for the next call.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tormetra.publiccode.entity.MySelfReportNewsBean;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class MyCompanyDataReportUtil {


    public static Boolean isStartAddReportItem = false;//是否开始上传


    /**
     * Shared by all callers. removeDuplicateReports replaces it, and a successful upload clears
     * it.
     */
    private static ArrayList<MySelfReportNewsBean>mList = new ArrayList<>();
    public static void addNeedReportNewsForMyCompany(String href,String reportNewsid,String action,String isreport) {
        // Items are skipped when href is empty or 38, when isreport is empty or 1, or when the id
        // or action is empty. href itself is not stored.
        if (TextUtils.isEmpty(href) || href.equals("38")) return;
        if (TextUtils.isEmpty(isreport) || isreport.equals("1")) return;
        if (TextUtils.isEmpty(reportNewsid) || TextUtils.isEmpty(action)) return;

        MySelfReportNewsBean mySelfReportNewsBean = new MySelfReportNewsBean();
        mySelfReportNewsBean.setAction(action);
        mySelfReportNewsBean.setNewsId(reportNewsid);
        mList.add(mySelfReportNewsBean);
    }

    private static void removeDuplicateReports() {
        try {
            if (mList == null || mList.size()==0) {
               return;
            }
            // Duplicates are decided by MySelfReportNewsBean's ordering in the TreeSet, and the
            // list comes back in that sorted order. If the bean is not comparable, the exception
            // is caught and the list is kept.
            TreeSet<MySelfReportNewsBean> treeSet = new TreeSet<>();
            treeSet.addAll(mList);
            mList = new ArrayList<>(treeSet);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    //记录需要记录新闻展现数据
    public static void trackShow(final Context context) {
        removeDuplicateReports();
        // Checked after deduplication. When isStartAddReportItem is false, the items remain
        // queued.
        if (mList.size() == 0) return;

        if (!isStartAddReportItem) return;

        Map<String, RequestBody> map = new HashMap<>();
        MediaType textType = MediaType.parse("text/plain");
        Gson gson = new Gson();
        String data = gson.toJson(mList);
        map.put("jsondata", RequestBody.create(textType, data));
        map.put("deviceid",  RequestBody.create(textType, BrowserUtils.getDeviceUniqueId(context)));

        RetrofitClient.postWithCallbacks(context, "https://service.newsportal.example/service/addnewsaction_v3", map,
                result -> {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 1){
                            // Any other code, or an error, leaves the list as it is for a later
                            // trackShow.
                            mList.clear();
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                },
                error -> {
                });


    }
}
