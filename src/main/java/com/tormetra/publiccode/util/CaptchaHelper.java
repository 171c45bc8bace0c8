/*
 * Throttles search and click activity with a captcha. Callers record each action through
 * recordSearchAction or onKeywordSearched, and each action is stored as a row through FilterDao.
 * checkClickFrequency then counts recent rows against thresholds from a JSON config and, when one
 * is reached, showCaptchaDialog opens the captcha SDK. A validation token goes to a remote
 * verification service, and a successful reply clears the counted rows and the
 * pending-verification record. All state is static and shared: the cached config, the dao, the
 * last keyword, the showing flag, and the logId that recordCaptchaCheck receives and verification
 * later sends.
 */
package com.tormetra.publiccode.util;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.db.CaptchaDbManager;
import com.tormetra.publiccode.db.FilterDao;
import com.tormetra.publiccode.entity.ProgressInfo;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaptchaHelper {
    private static SQLiteDatabase database;
    private static FilterDao dao;
    private static long lastKeywordTime;
    private static String lastKeyword;
    /**
     * Set while a captcha is open so that showCaptchaDialog opens at most one. It is cleared on
     * validation, close, error or destroy, and when the dialog is dismissed or cancelled.
     */
    public static boolean captchaShowing;
    /**
     * Parsed config cached by getConfig. updateConfig sets it back to null so the next read
     * reparses the stored JSON.
     */
    public static JSONObject config;
    /**
     * Id returned by recordCaptchaCheck when the server answers code 1. It is sent with
     * verification and reset to 0 after a successful verify reply.
     */
    private static int logId;

    /**
     * All tracking is gated on the config key checkuseraction being exactly 1. A missing key, a
     * missing config or a parse error yields false.
     */
    private static boolean isCheckUserActionEnabled(Context context) {
        try {

            JSONObject config = getConfig(context);
            if (config != null && config.has("checkuseraction")) {
               return  config.getInt("checkuseraction") == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

  /**
   * True only when index 5 of searchkeydifferenceconfig is 1. An array that is too short throws,
   * which is caught and gives false.
   */
  public static boolean isSearchKeyDiffEnabledAt5(Context context) {
        try {
            JSONObject jsonObject = getConfig(context);
            if (jsonObject != null && jsonObject.has("searchkeydifferenceconfig")) {
                JSONArray jsonArray = jsonObject.getJSONArray("searchkeydifferenceconfig");
                 if (jsonArray.getInt(5) == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the database and creates the dao lazily, then reuses both; initDao replaces them
     * eagerly.
     */
    public static FilterDao getDao(Context context) {
        if (database == null) {
            database = CaptchaDbManager.getInstance(context).getDatabase();
        }
        if (dao == null) {
            dao = new FilterDao(database, context);
        }
        return dao;
    }
    
    public static void recordSearchAction(Context context, int searchType) {
        if (!isCheckUserActionEnabled(context)) {
            return;
        }
        try {
            FilterDao dao = getDao(context);
            // ProgressInfo carries the row: percent holds the search type and total holds the
            // current time in milliseconds.
            ProgressInfo item = new ProgressInfo();
            item.setPercent(searchType);
            item.setTotal(System.currentTimeMillis());
            dao.saveCaptcha(item);
            // Runs after the save so the action just stored can be part of the counts.
            checkClickFrequency(context, searchType);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Returns the blackkeyword array as stored, or null when the key or the config is absent.
     */
    public static JSONArray getBlackKeywords(Context context) {
        try {
            JSONObject jsonObject = getConfig(context);
            if (jsonObject != null && jsonObject.has("blackkeyword")) {
                return jsonObject.getJSONArray("blackkeyword");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Picks thresholds by search type and counts stored actions over 1, 6 and 24 hour windows. It
     * opens the captcha for the first window whose count reaches its threshold.
     */
    public static void checkClickFrequency(Context context, int searchType)  {
        JSONObject jsonObject = null;
        int adClickMaxNum = 30;
        JSONArray searchClickConfig = null;
        JSONArray searchKeyConfig = null;
        JSONArray searchKeyDiffiConfig = null;
        // Config arrays are read in order. If a key is missing, getJSONArray throws and every
        // later array stays null, so the built-in defaults below apply. A missing or zero
        // adclickmaxnum falls back to 30.
        try {
            jsonObject =  getConfig(context);
            if (jsonObject == null) {
                return;
            }
            searchClickConfig = jsonObject.getJSONArray("searchclickconfig");
            searchKeyConfig = jsonObject.getJSONArray("searchkeyconfig");
            adClickMaxNum = jsonObject.optInt("adclickmaxnum");
            if (adClickMaxNum == 0) {
                adClickMaxNum = 30;
            }
            searchKeyDiffiConfig = jsonObject.getJSONArray("searchkeydifferenceconfig");
        } catch (Exception e) {
            e.printStackTrace();
        }


        int searchTimeWindow = 0;
        int timeCount1 = 0;
        int timeCount2 = 0;
        int timeCount3 = 0;
        int searchCount1 = 0;
        int searchCount2 = 0;
        int searchCount3 = 0;
        int keyCount1 = 0;
        try {
            FilterDao dao = getDao(context);
            long currentTime = System.currentTimeMillis();
            // Type 5 uses its own ten-second window. With the default limit of 30, a count of 30
            // or more since ten seconds ago opens the captcha with timeWindow 10.
            if (searchType == 5) {
                int adClickCount =dao.countCaptchas(searchType, searchType, currentTime - 10000);

                if (adClickCount >= adClickMaxNum) {
                    showCaptchaDialog(context, searchType, 10, adClickCount, null);
                }
                return;
            } else if (searchType == 1 || searchType == 2) {
                if (searchClickConfig != null && searchClickConfig.length() >= 3) {
                    searchCount1 = searchClickConfig.getInt(0);
                    searchCount2 = searchClickConfig.getInt(1);
                    searchCount3 = searchClickConfig.getInt(2);
                } else {
                    searchCount1 = 3;
                    searchCount2 = 8;
                    searchCount3 = 15;
                }
            } else if (searchType == 3 || searchType == 4) {
                if (searchKeyConfig != null && searchKeyConfig.length() >= 3) {
                    searchCount1 = searchKeyConfig.getInt(0);
                    searchCount2 = searchKeyConfig.getInt(1);
                    searchCount3 = searchKeyConfig.getInt(2);
                } else {
                    searchCount1 = 5;
                    searchCount2 = 15;
                    searchCount3 = 30;
                }
            } else if (searchType == 6) {
                if (searchKeyDiffiConfig != null && searchKeyDiffiConfig.length() >= 3) {
                    searchCount1 = searchKeyDiffiConfig.getInt(0);
                    searchCount2 = searchKeyDiffiConfig.getInt(1);
                    searchCount3 = searchKeyDiffiConfig.getInt(2);
                } else {
                    searchCount1 = 10;
                    searchCount2 = 30;
                    searchCount3 = 50;
                }
            } else {
                return;
            }
            // Counts start one, six and twenty-four hours before now.
            timeCount1 = dao.countCaptchas(1, searchType, currentTime - 3600 * 1000);
            timeCount2 = dao.countCaptchas(2, searchType, currentTime - 6 * 3600 * 1000);
            timeCount3 = dao.countCaptchas(3, searchType, currentTime - 24 * 3600 * 1000);




            // Windows are tested shortest first, and only the first match is used. Example with
            // the type 1 defaults 3, 8, 15: 2 in the last hour and 9 in six hours gives
            // searchTimeWindow 6 and keyCount1 9.
            if (timeCount1 >= searchCount1){
                keyCount1 = timeCount1;
                searchTimeWindow = 1;
            } else if (timeCount2 >= searchCount2) {
                keyCount1 = timeCount2;
                searchTimeWindow = 6;
            } else if (timeCount3 >= searchCount3) {
                keyCount1 = timeCount3;
                searchTimeWindow = 24;
            }


            if (searchTimeWindow != 0) {
                // For type 6, the device state code is set and reported first. With index 4 of
                // searchkeydifferenceconfig on, code 1 is reported and no captcha is shown.
                // Otherwise rollRandomSample picks 0 or 1, and the captcha follows.
                if (searchType == 6) {

                    if (isSearchKeyDiffEnabledAt4(context)) {
                        AppConfig.setDeviceStateCode(context,1);
                        reportCaptchaCode(context,1);
                        return;
                    } else {
                        int waitFlag = rollRandomSample(context);
                        AppConfig.setDeviceStateCode(context, waitFlag);
                        reportCaptchaCode(context, waitFlag);
                    }
                }

                showCaptchaDialog(context, searchType, searchTimeWindow, keyCount1, null);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A failed parse leaves config null, so the next call tries again. A valid config is kept
     * until updateConfig runs.
     */
    private static JSONObject getConfig(Context context) {
        if (config == null) {
            try {
                String configJson = AppConfig.getWyConfigJson(context);
                config = new JSONObject(configJson);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return config;
    }

    /**
     * Stores the raw JSON even when it is empty. It then applies blackdevice (1 turns black mode
     * on, anything else off) and devicestatecode, which defaults to -1 when absent.
     */
    public static void updateConfig(Context context, String data) {
        try {
            config = null;
            AppConfig.setWyConfigJson(context, data);
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                int blackMode = json.optInt("blackdevice",0);
                AppConfig.setBlackMode(context, blackMode == 1);

                int devicestatecode = json.optInt("devicestatecode", -1);
                AppConfig.setDeviceStateCode(context, devicestatecode);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reaches the SDK's dialog by reflection on the private field d of the Captcha singleton. Any
     * reflection failure or non-Dialog value returns null, and showCaptchaDialog then skips its
     * dialog settings.
     */
    private static Dialog getCaptchaDialog() {
        try {
            Captcha captcha = Captcha.getInstance();
            Field dField = captcha.getClass().getDeclaredField("d");

            dField.setAccessible(true);
            return (Dialog)dField.get(Captcha.getInstance());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    
    /**
     * Posts the device id, package name and code as text parts to the valid domain's AppSettings
     * endpoint. It then deletes the stored type 6 rows and the pending verification so counting
     * starts over.
     */
    private static void reportCaptchaCode(Context context, int code) {

        Map<String, RequestBody> map = new HashMap<>();
        MediaType textType = MediaType.parse("text/plain");
        map.put("deviceid", RequestBody.create(textType, BrowserUtils.getDeviceUniqueId(context)));
        map.put("packagename", RequestBody.create(textType, context.getPackageName()));
        map.put("code", RequestBody.create(textType, code+""));
        RetrofitClient.post(context, AppConfig.getValidDomain(context) + "/AppSettings.ashx?type=71", map);
        getDao(context).deleteCaptchas(6);
        getDao(context).clearUncompleteVerify();
    }


    /**
     * Sends the SDK's validate token with the current logId and a six-digit random value. On
     * success, logId resets to 0, the search type's rows and the pending verification are removed,
     * and result.bparam sets black mode. The callback gets the raw reply in a finally, so it runs
     * even if parsing fails; on error it gets the error string.
     */
    private static void verifyCaptchaOnServer(final Context context, final int searchType,  String validate, final ResultCallback callback) {
        Map<String, RequestBody> map = new HashMap<>();
        MediaType textType = MediaType.parse("text/plain");
        map.put("deviceId", RequestBody.create(textType, BrowserUtils.getDeviceUniqueId(context)));
        map.put("NECaptchaValidate", RequestBody.create(textType, validate));
        map.put("logId", RequestBody.create(textType, String.valueOf(logId)));
        map.put("random", RequestBody.create(textType, BrowserUtils.randomDigits(6)));

        RetrofitClient.postWithCallbacks(context, "https://service.newsportal.example/wyservice/wyverificationcode", map,
                data -> {
                    try {
                        logId = 0;
                        getDao(context).deleteCaptchas(searchType);
                        getDao(context).clearUncompleteVerify();
                        JSONObject json = new JSONObject(data);
                        JSONObject result = json.getJSONObject("result");
                        boolean bparam = result.optBoolean("bparam", false);
                        AppConfig.setBlackMode(context, bparam);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (callback != null) {
                            callback.onResult(data);
                        }
                    }
                },
                error -> {
                    if (callback != null) {
                        callback.onResult(error);
                    }
                });
    }

  /**
   * Same check as the index 5 variant, but on index 4. checkClickFrequency uses it to skip the
   * captcha for type 6.
   */
  public static boolean isSearchKeyDiffEnabledAt4(Context context) {
        try {
            JSONObject jsonObject = getConfig(context);
            if (jsonObject != null && jsonObject.has("searchkeydifferenceconfig")) {
                JSONArray jsonArray = jsonObject.getJSONArray("searchkeydifferenceconfig");
                if (jsonArray.getInt(4) == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The listener also calls this on close and on error, so the callback receives an empty string
     * there.
     */
    public static void destroyCaptcha(ResultCallback callback) {
        captchaShowing = false;
        Captcha.getInstance().destroy();
        if (callback != null) {
            callback.onResult("");
        }
    }
    
    /**
     * Records a type 6 action only when a keyword differs from the previous one and arrives within
     * the configured interval; the first call only stores the keyword. Example with the default 15
     * seconds: searching a, then b ten seconds later, records an action. Searching b again, or c
     * twenty seconds after b, does not.
     */
    public static void onKeywordSearched(Context context, String keyword) {
        if (lastKeyword != null) {
            String test = keyword + "_" + lastKeyword + "_" + (System.currentTimeMillis() - lastKeywordTime);
            if (!keyword.equals(lastKeyword)) {
                if (System.currentTimeMillis() - lastKeywordTime < getKeyDiffIntervalSeconds(context) * 1000) {
                    recordSearchAction(context, 6);
                }
            }

        }


        // Updated on every call, so the interval is always measured from the immediately preceding
        // search.
        lastKeyword = keyword;
        lastKeywordTime = System.currentTimeMillis();
    }

    /**
     * Reads index 3 of searchkeydifferenceconfig as seconds. Returns 15 when the key or config is
     * missing or the read fails.
     */
    public static int getKeyDiffIntervalSeconds(Context context) {
        try {
            JSONObject jsonObject = getConfig(context);
            if (jsonObject != null && jsonObject.has("searchkeydifferenceconfig")) {
                JSONArray jsonArray = jsonObject.getJSONArray("searchkeydifferenceconfig");
                return jsonArray.getInt(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 15;
    }

    /**
     * Unlike getDao, this always reopens the database. If the database comes back null, the
     * existing dao is left as it was.
     */
    public static void initDao(Context context) {
        database = CaptchaDbManager.getInstance(context).getDatabase();
        if (CaptchaHelper.database == null) {
            return;
        }
        dao = new FilterDao(database, context);
    }




    /**
     * Opens the captcha unless tracking is off or one is already showing; in those cases the
     * callback gets an empty string at once. timeWindow and timeCount are only forwarded to
     * recordCaptchaCheck and saveUncompleteVerify.
     */
    public static void showCaptchaDialog(final Context context, final int searchType, final int timeWindow, final int timeCount, final ResultCallback callback) {
        if (!isCheckUserActionEnabled(context)) {
            if (callback != null) {
                callback.onResult("");
            }
            return;
        }

        if (captchaShowing) {
            if (callback != null) {
                callback.onResult("");
            }
            return;
        }


        captchaShowing = true;

        CaptchaListener listener = new CaptchaListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onValidate(String result, String validate, String s2) {
             	String log = "onValidate: " + result + ":::" + validate + ":::" + s2;
                // With a non-empty token, the token is checked on the server and the SDK is torn
                // down with no callback, because verifyCaptchaOnServer delivers it. An empty token
                // reports another check with the current logId.
                if (!TextUtils.isEmpty(validate)) {
                    captchaShowing = false;
                    CaptchaHelper.verifyCaptchaOnServer(context, searchType, validate, callback);
                    CaptchaHelper.destroyCaptcha(null);
                } else {
                    recordCaptchaCheck(context, searchType, timeWindow, timeCount, logId);

                }
            }

            @Override
            public void onClose(Captcha.CloseType s) {
                captchaShowing = false;
                CaptchaHelper.destroyCaptcha(callback);
            }

            @Override
            public void onError(int code, String msg) {
             	String log = "onError: " + code + ":::" + msg;
                captchaShowing = false;
                CaptchaHelper.destroyCaptcha(callback);
            }
        };

        CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                .captchaId(context.getString(R.string.captchaId))
                .listener(listener)
                .debug(false)
                .touchOutsideDisappear(false)
                .hideCloseButton(true)
                .build(context);
        // Starts the challenge and reports the check with logId 0; the server's reply then sets
        // logId. It also saves a pending-verification row with the same window and count.
        Captcha.getInstance().init(configuration).validate();
        recordCaptchaCheck(context, searchType, timeWindow, timeCount, 0);
        getDao(context).saveUncompleteVerify(searchType, timeWindow, timeCount);

        Dialog dialog = getCaptchaDialog();

        // When the dialog is reachable, it is made non-cancelable. Any dismiss or cancel clears
        // captchaShowing so that a later call can open a new captcha.
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setOnDismissListener(dialog1 -> captchaShowing = false);
            dialog.setOnCancelListener(dialog1 -> captchaShowing = false);
        }
        String status = "showCaptchaDialog: AAAAAAAAAAAAAAAAAA:" + captchaShowing;

    }

    /**
     * Returns 1 with a percentage chance read from index 6 of searchkeydifferenceconfig, else 0.
     * Math.random()*100 cast to int gives 0 to 99, so a value of 30 returns 1 for draws 0 to 29,
     * about 30% of the time. With no config or a failed read, the result is 1.
     */
    public static int rollRandomSample(Context context) {
        try {
            JSONObject jsonObject = getConfig(context);
            if (jsonObject != null && jsonObject.has("searchkeydifferenceconfig")) {
                JSONArray jsonArray = jsonObject.getJSONArray("searchkeydifferenceconfig");
                int randomSample = jsonArray.getInt(6);
                if (randomSample == 100) {
                    return 1;
                }
                if ((int)(Math.random() * 100) < randomSample) {
                    return 1;
                }
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }


    /**
     * Reports a captcha check with a GET. The logId parameter shadows the field, so the reply's
     * logid is written explicitly to CaptchaHelper.logId, and only when code is 1.
     */
    private static void recordCaptchaCheck(Context context,int searchType, int timeWindow, int timeCount, int logId) {
        RetrofitClient.get(context, "https://service.newsportal.example/wyservice/wyverifycodedatarecord?" +
                "deviceId=" + BrowserUtils.getDeviceUniqueId(context) +
                "&checkType=" + searchType +
                "&checkTime=" + timeWindow +
                "&checkCount=" + timeCount +
                "&logId=" + logId +
                "&packageName=" + context.getPackageName() +
                "&random=" + BrowserUtils.randomDigits(6),
                data -> {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int code = jsonObject.getInt("code");
                        if (code == 1) {
                            JSONObject result = jsonObject.getJSONObject("result");
                            CaptchaHelper.logId =  result.optInt("logid", 0);
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                });

    }
    
}
