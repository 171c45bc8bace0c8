/*
 * Keeps the local bookmark table in step with a remote AppSettings.ashx endpoint and maintains
 * per-folder orderby values. uploadLocal posts every local timestamp (type 23). handleSyncResponse
 * stores the records the server returns under add and uploads in full the local records whose
 * timestamps come back under notin. It then calls syncAll, which sends pending changes and
 * deletions (type 24) and clears the modify queue on success. Each request URL carries a signature
 * from buildSign over the same id, usertype and packagename values. nextOrder and moveBookmark
 * keep orderby descending in display order.
 */
package com.my.browserplus.utils;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.util.AppConfig;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookmarkSyncManager {
    private static BookmarkSyncManager instance;
    /**
     * Acts only when code is 1, as a number or a numeric string. Any exception, including a
     * malformed body or a short array, is printed and stops the remaining steps, leaving records
     * already saved in place.
     */
    private void handleSyncResponse(final int syncMode, final Context context, int finishFlag, final Activity activity, String response) {
        try {
            final JSONObject json = new JSONObject(response);
            if (json.optInt("code") == 1) {
                if (json.has("add")) {
                    final SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
                    if (db != null) {
                        BrowserDao dao = new BrowserDao(db, BrowserApplication.getInstance());
                        JSONObject addObj = json.optJSONObject("add");
                        JSONArray titles = addObj.optJSONArray("title");
                        JSONArray urls = addObj.optJSONArray("url");
                        JSONArray timestamps = addObj.optJSONArray("timestamp");
                        JSONArray orderbyArr = addObj.optJSONArray("orderby");
                        JSONArray filetypeArr = addObj.optJSONArray("filetype");
                        JSONArray parentidArr = addObj.optJSONArray("parentfileid");
                        // add holds parallel arrays read at the same index; urls sets the count,
                        // so every other array needs at least as many entries or getLong or getInt
                        // throws.
                        for (int i = 0; i < urls.length(); i++) {
                            UrlEntity entity = new UrlEntity();
                            entity.setTimestamp(timestamps.getLong(i));
                            // Lone % signs not followed by two hex digits become %25 so URLDecoder
                            // does not throw: 50%off turns into 50%25off and decodes back to
                            // 50%off, while + still decodes to a space.
                            entity.setTitle(URLDecoder.decode(((String)titles.get(i)).replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8"));
                            entity.setUrl((String)urls.get(i));
                            entity.setType(2);
                            entity.setOrderby(orderbyArr.getLong(i));
                            entity.setFiletype(filetypeArr.getInt(i));
                            entity.setParentfileid(parentidArr.getLong(i));
                            dao.saveRecord(entity, true);
                        }
                    }
                }
                if (json.has("notin")) {
                    JSONArray notInArr = json.optJSONArray("notin");
                    long[] timestampList = new long[notInArr.length()];
                    for (int i = 0; i < notInArr.length(); i++) {
                        timestampList[i] = notInArr.optLong(i);
                    }
                    // buildRequestParams(1, ...) sends full records for these timestamps; updateDb
                    // false means no toast and the modify queue stays untouched here.
                    syncDeleted(timestampList, null, false, true);
                }
                // syncAll then pushes pending changes and deletions with isForce true, so a
                // successful queue clear also shows the toast.
                syncAll();
                if (syncMode == 2) {
                    Toast.makeText(context, "收藏网址已同步", Toast.LENGTH_SHORT).show();
                }
                if (finishFlag == 1 && activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void syncDeleted(final long[] timestamps, final String deleteTimestamps, final boolean updateDb, final boolean isForce) {
        // With no pending timestamps and no deletion string, no request is sent; only the
        // syncBookmarks path (updateDb true) reports by toast here.
        if ((timestamps == null || timestamps.length <= 0) && TextUtils.isEmpty(deleteTimestamps)) {
            if (updateDb) {
                Toast.makeText(BrowserApplication.appContext, "收藏网址已同步", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final String userId = AppConfig.getUserId(BrowserApplication.appContext);
        final String userType = "" + PreferenceUtils.getUserLoginType(BrowserApplication.appContext);
        String sign = buildSign(userId, userType);
        String domain = ConfigStore.getInstance().getValidDomain();
        final String url = domain + "/AppSettings.ashx?type=24&sign=" + sign + "&id=" + userId + "&usertype=" + userType + "&packagename=" + BrowserApplication.getInstance().getPackageName();
        Map<String, RequestBody> params = null;
        // Pending records go as full fields and deletions ride in deltimestamp; a map is created
        // here when buildRequestParams was skipped or returned null.
        if (timestamps != null && timestamps.length > 0) {
            params = buildRequestParams(1, timestamps);
        }
        if (!TextUtils.isEmpty(deleteTimestamps)) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("deltimestamp", RequestBody.create(MediaType.parse("text/plain"), deleteTimestamps));
        }
        RetrofitClient.getSync(BrowserApplication.appContext, url, params, new RetrofitClient.HttpCallSuccessListener() {
            @Override
            public void onSuccess(String response) {
                // The queue is cleared only when the body equals this exact string, so a numeric
                // code or any extra whitespace leaves it for the next sync.
                if (updateDb && response.equals("{\"code\":\"1\"}")) {
                    try {
                        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
                        BrowserDao dao = new BrowserDao(db, BrowserApplication.getInstance());
                        dao.clearModifyQueue();
                        if (isForce) {
                            Toast.makeText(BrowserApplication.appContext, "收藏网址已同步", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    public static BookmarkSyncManager getInstance() {
        if (instance == null) {
            instance = new BookmarkSyncManager();
        }
        return instance;
    }
    /**
     * Gathers the DAO's pending timestamps and deleted-timestamp string and sends both in one
     * request with updateDb true, so success clears the modify queue.
     */
    public void syncBookmarks(boolean isForce) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            BrowserDao dao = new BrowserDao(db, BrowserApplication.getInstance());
            long[] pendingTimestamps = dao.getPendingTimestamps();
            String deletedTimestamps = dao.getDeletedTimestamps();
            syncDeleted(pendingTimestamps, deletedTimestamps, true, isForce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds text/plain parts from dao.getHistoryRecords and returns null when there is no
     * database. syncType 1 with a timestamp array sends full fields for matching records only,
     * syncType 2 sends just the joined timestamps, and any other call takes the final branch. With
     * no records, every expected part is still sent, empty.
     */
    public Map<String, RequestBody> buildRequestParams(int syncType, long[] selectedTimestamps) {
        Map<String, RequestBody> params = new HashMap<>();
        MediaType textType = MediaType.parse("text/plain");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db == null) {
            return null;
        }
        BrowserDao dao = new BrowserDao(db, BrowserApplication.getInstance());
        ArrayList<UrlEntity> records = dao.getHistoryRecords();
        if (records == null || records.size() <= 0) {
            if (syncType == 1) {
                params.put("title", RequestBody.create(textType, ""));
                params.put("url", RequestBody.create(textType, ""));
                params.put("filetype", RequestBody.create(textType, ""));
                params.put("parentfileid", RequestBody.create(textType, ""));
                params.put("orderby", RequestBody.create(textType, ""));
            }
            params.put("timestamp", RequestBody.create(textType, ""));
            return params;
        }
        // Each field is a comma-terminated list in record order: matches with timestamps 10 and 20
        // give timestamp 10,20, and the other fields line up index by index.
        if (syncType == 1 && selectedTimestamps != null) {
            String timestamps = "";
            String titles = "";
            String urls = "";
            String filetypes = "";
            String parentids = "";
            String orderbys = "";
            for (UrlEntity record : records) {
                // Matching is a nested scan, so a timestamp repeated in selectedTimestamps adds
                // that record twice.
                for (long sel : selectedTimestamps) {
                    if (record.getTimestamp() == sel) {
                        // Commas inside URLs would split the list, so they become ^ (a,b gives
                        // a^b,). Titles are URL-encoded instead, which turns commas into %2C, and
                        // fall back to the ^ swap only if UTF-8 is unavailable.
                        urls = urls + record.getUrl().replace(",", "^") + ",";
                        try {
                            titles = titles + URLEncoder.encode(record.getTitle(), "UTF-8") + ",";
                        } catch (UnsupportedEncodingException e) {
                            titles = titles + record.getTitle().replace(",", "^") + ",";
                            e.printStackTrace();
                        }
                        timestamps = timestamps + record.getTimestamp() + ",";
                        filetypes = filetypes + record.getFiletype() + ",";
                        parentids = parentids + record.getParentfileid() + ",";
                        orderbys = orderbys + record.getOrderby() + ",";
                    }
                }
            }
            params.put("title", RequestBody.create(textType, titles));
            params.put("url", RequestBody.create(textType, urls));
            params.put("timestamp", RequestBody.create(textType, timestamps));
            params.put("filetype", RequestBody.create(textType, filetypes));
            params.put("parentfileid", RequestBody.create(textType, parentids));
            params.put("orderby", RequestBody.create(textType, orderbys));
        } else if (syncType == 2) {
            // Separators go between entries and none at the end: timestamps 10, 20, 30 give
            // 10,20,30. remove(0) alters the list from the DAO, which this method does not reuse.
            String timestamps = "" + records.get(0).getTimestamp();
            records.remove(0);
            for (UrlEntity record : records) {
                timestamps = timestamps + "," + record.getTimestamp();
            }
            params.put("timestamp", RequestBody.create(textType, timestamps));
        } else {
            String titles = records.get(0).getTitle();
            String urls = records.get(0).getUrl();
            String timestamps = "" + records.get(0).getTimestamp();
            records.remove(0);
            String filetypes = "";
            String parentids = "";
            String orderbys = "";
            for (UrlEntity record : records) {
                urls = urls + record.getUrl().replace(",", "^") + ",";
                titles = titles + record.getTitle().replace(",", "^") + ",";
                timestamps = timestamps + record.getTimestamp() + ",";
                filetypes = filetypes + record.getFiletype() + ",";
                parentids = parentids + record.getParentfileid() + ",";
                orderbys = orderbys + record.getOrderby() + ",";
            }
            params.put("title", RequestBody.create(textType, titles));
            params.put("url", RequestBody.create(textType, urls));
            params.put("timestamp", RequestBody.create(textType, timestamps));
            params.put("filetype", RequestBody.create(textType, filetypes));
            params.put("parentfileid", RequestBody.create(textType, parentids));
            params.put("orderby", RequestBody.create(textType, orderbys));
        }
        return params;
    }
    /**
     * Builds id=<userId>&usertype=<userType>&packagename=<package>, passes it through
     * Md5Util.signatureSource and then Md5Util.md5; the URLs repeat these same values as query
     * parameters.
     */
    public String buildSign(String userId, String userType) {
        String pkgName = BrowserApplication.getInstance().getPackageName();
        String concat = "id=" + userId + "&usertype=" + userType + "&packagename=" + pkgName;
        String sig = Md5Util.signatureSource(concat);
        return Md5Util.md5(sig);
    }
    /**
     * 文件夹内排序值（按 orderby 倒序显示）：flag 2 排到最后，其他排到最前；文件夹为空时返回 -1
     */
    public static long nextOrder(BrowserDao dao, int flag, long parentId) {
        // Takes the first and last records as highest and lowest orderby, so getRecordsByParentId
        // must return them in descending order: with orderby 5, 4, 2, flag 2 yields 1 and any
        // other flag yields 6.
        ArrayList<UrlEntity> records = dao.getRecordsByParentId(parentId);
        if (records.isEmpty()) {
            return -1;
        }
        if (flag == 2) {
            return records.get(records.size() - 1).getOrderby() - 1;
        }
        return records.get(0).getOrderby() + 1;
    }

    /**
     * 拖动排序后按新位置重写文件夹内的排序值
     */
    public static void moveBookmark(int fromPosition, int toPosition, BrowserDao dao, long parentId) {
        ArrayList<UrlEntity> records = dao.getRecordsByParentId(parentId);
        // Remove, then insert at the target: moving 0 to 2 on [A,B,C,D] gives [B,C,A,D]; both
        // positions must be valid indexes or the list throws.
        records.add(toPosition, records.remove(fromPosition));
        for (int i = 0; i < records.size(); i++) {
            // Every record is renumbered from size down to 1, here 4, 3, 2, 1, which replaces any
            // gaps or negative values left by nextOrder.
            records.get(i).setOrderby(records.size() - i);
        }
        dao.updateRecordOrder(records);
    }

    /**
     * Forced push of pending changes; the success toast appears when the queue is cleared.
     */
    public void syncAll() {
        syncBookmarks(true);
    }
    /**
     * Sends every local timestamp to type 23 and leaves the rest to handleSyncResponse, passing
     * syncMode and finishFlag through unchanged.
     */
    public void uploadLocal(final int syncMode, final Context context, final Activity activity, int finishFlag) {
        final String userId = AppConfig.getUserId(BrowserApplication.appContext);
        final String userType = "" + PreferenceUtils.getUserLoginType(BrowserApplication.appContext);
        String sign = buildSign(userId, userType);
        String domain = ConfigStore.getInstance().getValidDomain();
        final String url = domain + "/AppSettings.ashx?type=23&sign=" + sign + "&id=" + userId + "&usertype=" + userType + "&packagename=" + BrowserApplication.getInstance().getPackageName();
        // A missing database makes this null, which is passed to getSync as is.
        Map<String, RequestBody> params = buildRequestParams(2, null);
        RetrofitClient.getSync(BrowserApplication.appContext, url, params, new RetrofitClient.HttpCallSuccessListener() {
            @Override
            public void onSuccess(String response) {
                handleSyncResponse(syncMode, context, finishFlag, activity, response);
            }
        });
    }
}
