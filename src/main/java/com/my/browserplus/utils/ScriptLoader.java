/*
 * Loads and caches the JavaScript snippets, site code table and ad-block rule text that the
 * browser injects into or applies to pages, keeping them in a single shared object. Each getter
 * fills its field once: it reads an override file under the app's files directory when present,
 * otherwise it falls back to an asset or a built-in script string, and later calls return the
 * cached value. createInstance with reLoad true builds a fresh object and fills every cache at
 * once, while getInstance reuses the current object and lets fields load on first use. reset drops
 * the shared object, so the next getInstance starts again with empty caches.
 */
package com.my.browserplus.utils;

import android.content.Context;

import com.tormetra.publiccode.util.BrowserUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton holder for the injected scripts; the object and the Context it reads from are both
 * kept in static fields, so every caller shares one set of cached strings.
 */
public class ScriptLoader {

    /**
     * Shared by all getters for files-dir and asset access; it is set only when a new object is
     * constructed, so getInstance on an existing object keeps the Context of the call that created
     * it.
     */
    private static Context appContext;
    /**
     * Current shared object; null before the first call and after reset, which is what isReset
     * reports.
     */
    private static ScriptLoader instance;
    /**
     * Domain-to-code map built by loadSiteCodes; null means not loaded yet.
     */
    private HashMap<String, String> siteCodes;
    /**
     * Each of these string caches stays null until its getter succeeds, so a failed load is tried
     * again on the next call.
     */
    private String pageScript;
    private String zoomScript;
    private String novelTranscode;
    private String loginScript;
    private String adblockRules;

    /**
     * With reLoad false the object starts with every cache null and each getter loads lazily; with
     * reLoad true every getter runs here, in this order, so all text is read before the object is
     * handed out.
     */
    private ScriptLoader(Context context, boolean reLoad) {
        // Assigned first because every loader below reads files and assets through this Context.
        appContext = context;
        if (reLoad) {
            siteCodes = loadSiteCodes();
            pageScript = getPageScript();
            zoomScript = getZoomScript();
            novelTranscode = getNovelTranscode();
            loginScript = getLoginScript();
            adblockRules = getAdblockRules();
            // Clears the static slot during construction; createInstance stores the new object in
            // it as soon as this constructor returns, so the net effect is that the reloaded
            // object replaces the old one.
            instance = null;
        }
    }

    /**
     * Never forces a reload: it returns the existing object, or builds a lazily loading one when
     * none exists or reset was called.
     */
    public synchronized static ScriptLoader getInstance(Context context) {
        return createInstance(context, false);
    }

    /**
     * Not synchronized; after this the next getInstance or createInstance call builds a new object
     * whose caches start empty.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * True both before the first instance is created and after reset.
     */
    public static boolean isReset() {
        return instance == null;
    }

    /**
     * Synchronized with getInstance so two threads asking at once cannot both see a null slot and
     * build two objects. reLoad true always replaces the current object, even when one already
     * exists.
     */
    public synchronized static ScriptLoader createInstance(Context context, boolean reLoad) {
        if (reLoad || instance == null) {
            instance = new ScriptLoader(context, reLoad);
        }
        return instance;
    }

    /**
     * Returns the text-width script: the contents of home/z.js in the files directory if that file
     * exists, otherwise the built-in default. The result is cached after the first success.
     */
    public String getZoomScript() {
        if (zoomScript == null) {
            try {
                // Override path is the files directory plus "/home/z.js"; when that file is
                // missing the built-in script below is used instead.
                File file = new File(appContext.getFilesDir()+"/home/z.js");
                if (file.exists()) {
                    InputStream in = new FileInputStream(file);

                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    // Copies the file in 1024-byte chunks until read returns -1; decoding only
                    // after the whole file is buffered keeps multi-byte UTF-8 characters from
                    // being split across chunk edges.
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                    out.close();
                    in.close();
                    // A read failure before this line leaves zoomScript null, so the next call
                    // tries the file again.
                    zoomScript = new String(out.toByteArray(), "utf-8");
                } else{
                    // Default script: 50 ms after injection it scans div, p, span, li, td and
                    // h1-h3 elements longer than 10 characters whose first or last child holds
                    // non-blank text. When the page is wider than {zoomsize} it saves the
                    // element's style in an oldstyle attribute and forces a fixed width with word
                    // breaking; otherwise it restores the saved style. The {zoomsize} markers are
                    // returned unreplaced, so a number has to be substituted before the text is
                    // valid JavaScript.
                    zoomScript = "setTimeout(function(){\n" +
                            "    var arr = $arr([\"div\", \"p\", \"span\", \"li\", \"td\", \"h1\", \"h2\", \"h3\"]);\n" +
                            "            for (var i = 0; i < arr.length; i++) {\n" +
                            "                for (var j = 0; j < arr[i].length; j++) {\n" +
                            "                    if (arr[i][j].firstChild && arr[i][j].innerText.length>10 && ((arr[i][j].firstChild.nodeValue != null && trim(arr[i][j].firstChild.nodeValue)!=\"\") || (arr[i][j].lastChild.nodeValue != null && trim(arr[i][j].lastChild.nodeValue)!=\"\"))) {\n" +
                            "                        if (document.documentElement.offsetWidth > {zoomsize}) {\n" +
                            "                            if (arr[i][j].getAttribute(\"oldstyle\") == null) {\n" +
                            "                                arr[i][j].setAttribute(\"oldstyle\", arr[i][j].getAttribute(\"style\"));\n" +
                            "                            }\n" +
                            "                            arr[i][j].setAttribute(\"style\", \"width:{zoomsize}px;word-break:break-all\");\n" +
                            "                        } else {\n" +
                            "                            arr[i][j].setAttribute(\"style\", arr[i][j].getAttribute(\"oldstyle\"));\n" +
                            "                        }\n" +
                            "                    }\n" +
                            "                }\n" +
                            "            }\n" +
                            "\n" +
                            "}, 50);\n" +
                            "function trim(s) {\n" +
                            "    return s.replace(/(^\\s*)|(\\s*$)/g, \"\").replace(/\\\\n/g, \"\");\n" +
                            "}\n" +
                            "function $arr(tags) {\n" +
                            "    var arr = new Array();\n" +
                            "    for (var i = 0; i < tags.length; i++) {\n" +
                            "        arr.push(document.getElementsByTagName(tags[i]));\n" +
                            "    }\n" +
                            "    return arr;\n}";
                }
            }catch (Exception e){
                // Only a failing file read can reach this; the field stays null and the next call
                // retries.
                e.printStackTrace();
            }
        }
        return zoomScript;
    }

    /**
     * Returns the login-capture script from home/l.js in the files directory when present, else
     * the built-in version, cached in the same way as the other scripts.
     */
    public String getLoginScript() {
        if (loginScript == null) {
            try {
                File file = new File(appContext.getFilesDir()+"/home/l.js");
                // When the override file exists it is used verbatim and the default below is never
                // built.
                if (file.exists()) {
                    InputStream in = new FileInputStream(file);

                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                    out.close();
                    in.close();
                    loginScript = new String(out.toByteArray(), "utf-8");
                }else{
                    // Default script: it finds the first password input and continues only when
                    // its index is above 0, then searches backward from there for a text input and
                    // forward for a submit or button input. Only when that button's HTML contains
                    // "login" or the equivalent Chinese word does it call toApp.initLoginInfo with
                    // the host and both indices, then hook touchend to pass non-empty user and
                    // password values to toApp.saveLoginInfo. For example, inputs [text, password,
                    // submit "Login"] give userIndex 0 and pwdIndex 1, while a password field at
                    // index 0 is ignored.
                    loginScript = "setTimeout(function () {\n" +
                            "    var inputs = document.getElementsByTagName(\"input\");\n" +
                            "    var pwdIndex = 0;\n" +
                            "    for (var i = 0; i < inputs.length; i++) {\n" +
                            "        if (inputs[i].getAttribute(\"type\") == \"password\") {\n" +
                            "            pwdIndex = i;\n" +
                            "            pwdObj = inputs[i];\n" +
                            "            break;\n" +
                            "        }\n" +
                            "    }\n" +
                            "    if (pwdIndex > 0) {\n" +
                            "        var userIndex = 0;\n" +
                            "        var userObj, pwdObj, submitObj;\n" +
                            "        for (var i = pwdIndex; i >= 0; i--) {\n" +
                            "            if (inputs[i].getAttribute(\"type\") == \"text\") {\n" +
                            "                userObj = inputs[i];\n" +
                            "                userIndex = i;\n" +
                            "                break;\n" +
                            "            }\n" +
                            "        }\n" +
                            "        for (var i = pwdIndex; i<inputs.length; i++) {\n" +
                            "            if (inputs[i].getAttribute(\"type\") == \"submit\" || inputs[i].getAttribute(\"type\") == \"button\") {\n" +
                            "                submitObj = inputs[i];\n" +
                            "                break;\n" +
                            "            }\n" +
                            "        }\n" +
                            "        if (userObj && pwdObj && submitObj && (submitObj.outerHTML.toLowerCase().indexOf(\"login\")>-1 || submitObj.outerHTML.toLowerCase().indexOf(\"登录\")>-1)) {\n" +
                            "            toApp.initLoginInfo(window.location.host, userIndex, pwdIndex);\n" +
                            "            submitObj.addEventListener(\"touchend\", function () { if(userObj.value!=\"\" && pwdObj.value!=\"\"){toApp.saveLoginInfo(userObj.value, pwdObj.value, window.location.host);} }, false);\n" +
                            "        }\n" +
                            "    }\n" +
                            "}, 0);";
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return loginScript;
    }

    /**
     * Returns the general page script, taken from home/e.js in the files directory when present
     * and otherwise from the built-in text, then cached.
     */
    public String getPageScript() {
        if (pageScript == null) {
            try {
                File file = new File(appContext.getFilesDir()+"/home/e.js");
                if (file.exists()) {
                    InputStream in = new FileInputStream(file);

                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                    out.close();
                    in.close();
                    pageScript = new String(out.toByteArray(), "utf-8");
                } else{
                    // Default script: it disables DeviceMotionEvent on Android 4 user agents and
                    // sends history.go and history.back to toApp, then runs changeDOM, which picks
                    // one branch by URL. Some branches match a URL prefix (indexOf == 0) and
                    // others any substring (> -1); they remove ad and banner elements or record
                    // news visits through toApp. The final branch looks for a previous-chapter or
                    // next-chapter link, such as an anchor whose text starts with 下一章, together
                    // with a run of 20 or more non-ASCII characters before a br or closing p tag,
                    // then calls initRead. initRead and recordNovelTest add a hidden marker
                    // element so each runs once per page. The closing wrapper makes pushState call
                    // history.onpushstate, which changeDOM sets to rerun yangeBdYl 3000 ms later.
                    pageScript = "if (/Android(\\/| )4/i.test(navigator.userAgent)) { window.DeviceMotionEvent = false; }\n" +
                            "history.go = function (index) { toApp.go(index) }; history.back = function () { toApp.backTo() };\n" +
                            "function changeDOM() {\n" +
                            "    var url = document.URL.toLowerCase();\n" +
                            "    if (url.indexOf(\"gallery.example/\") > -1) {\n" +
                            "        document.title = \"http://gallery.example/...\";\n" +
                            "    } else if (url.indexOf(\"https://m.baidu.com/tcx?appui=alaxs\") == 0) {\n" +
                            "        try {\n" +
                            "            $('.providerBanner,.fengchaojieru,.bottomOperate,.bottomOperateTop,.fengchaoAd,.RecommendContent').remove();\n" +
                            "            $('div[contentinfo=\\\"[object Object]\\\"]').remove();\n" +
                            "            $('.btn_close').click();\n" +
                            "            var midifyEle = document.querySelector(\"#chapterContent\");\n" +
                            "            if (midifyEle) {\n" +
                            "                midifyEle.addEventListener('DOMSubtreeModified', function () {\n" +
                            "                    setTimeout(function () { $('div[contentinfo=\\\"[object Object]\\\"]').remove(); $('.RecommendContent').remove(); $d($c('afd-ad')); $d($c('bottomOperateTop')); }, 100);\n" +
                            "                }, false);\n" +
                            "            }\n" +
                            "        } catch (e) { }\n" +
                            "    } else if (url.indexOf(\"https://boxnovel.baidu.com/boxnovel/\") == 0) {\n" +
                            "        try {\n" +
                            "            $d($c(\"FreeReadBtn\")); $d($c(\"CommonAdBar-wrap\")); $d($c(\"listen-book\"));\n" +
                            "            setTimeout(function () { $delid($id(\"afd\")); $d($c(\"fengchaoContent\")); }, 100);\n" +
                            "            var midifyEle = document.querySelector(\".toolBarArea\");\n" +
                            "            if (midifyEle) {\n" +
                            "                midifyEle.addEventListener('DOMSubtreeModified', function () {\n" +
                            "                    setTimeout(function () { $d($c(\"Operate\")); $d($c(\"bottomOperateTop\")); $d($c(\"fengchaoContent\")); $d($c(\"afd-ad\")); $d($c(\"ad-free\")); }, 100);\n" +
                            "                }, false);\n" +
                            "            }\n" +
                            "            var wiseContent = document.querySelector(\".WiseContent\");\n" +
                            "            if (wiseContent) {\n" +
                            "                wiseContent.addEventListener('DOMSubtreeModified', function () {\n" +
                            "                    setTimeout(function () { $d($c(\"listen-book\")); try { document.getElementsByClassName(\"control-wrap\")[0].getElementsByTagName(\"button\")[0].click(); } catch (e) { } }, 0);\n" +
                            "                }, false);\n" +
                            "            }\n" +
                            "        } catch (e) { }\n" +
                            "    } else if (url.indexOf(\"&sa=rec_tag_hot_tag\") > -1) {\n" +
                            "        try {\n" +
                            "            $(\".c-gap-top-zero\").parent().remove();\n" +
                            "            var tpArr = document.getElementsByClassName(\"c-gap-top-small c-row\");\n" +
                            "            for (var i = 0; i < tpArr.length; i++) {\n" +
                            "                if (tpArr[i].innerText.indexOf(\"一键听书\") > -1) {\n" +
                            "                    tpArr[i].remove();\n" +
                            "                    break;\n" +
                            "                }\n" +
                            "            }\n" +
                            "        } catch (e) { }\n" +
                            "    } else if (url.indexOf(\"https://m.baidu.com/s\") == 0) {\n" +
                            "        document.body.addEventListener('DOMSubtreeModified', function () {\n" +
                            "            setTimeout(function () { try { document.getElementsByClassName(\"popup-lead-cancel\")[0].click(); } catch (e) { } }, 0);\n" +
                            "        }, false);\n" +
                            "    } else if (/http(|s):\\/\\/(news.portal.example|mini.eastday.com)/.test(url)) {\n" +
                            "        if (document.getElementsByClassName(\"recorddatatorecommendsystem\").length == 0) {\n" +
                            "            var e = document.createElement(\"div\"); e.setAttribute(\"class\", \"recorddatatorecommendsystem\"); e.style.display = \"none\"; document.body.appendChild(e);\n" +
                            "            try { toApp.recordDataToRecommendSystem(document.URL); } catch (e) { }\n" +
                            "        }\n" +
                            "    } else {\n" +
                            "        try {\n" +
                            "            var htmlSourceCode = document.body.innerHTML;\n" +
                            "            htmlSourceCode = htmlSourceCode.replace(/<(div|i)([^>]*)><\\/(div|i)>/ig, \"\");\n" +
                            "            if (/<a([^>]*)href=\"([^\"]*)\"([^>]*)>(| |<([^>]*)>)((无下|下|再看|上)(| |一)(章|页|节|小节|篇)|接着看|继续看)/i.test(htmlSourceCode) || /(上|下)(一|)章([^<]*)<a([^>]*)href=\"([^\"]*)\"([^>]*)>/i.test(htmlSourceCode)) {\n" +
                            "                if (htmlSourceCode.match(/[^\\x00-\\xff]{20,}(|\\n)(<br([^>]*)>|<\\/p>)/i) != null) {\n" +
                            "                    initRead();\n" +
                            "                }\n" +
                            "            }\n" +
                            "        } catch (e) { }\n" +
                            "    }\n" +
                            "    yangeBdYl();\n" +
                            "    history.onpushstate = function (e) {\n" +
                            "        setTimeout(function () { yangeBdYl(); }, 3000);\n" +
                            "    }\n" +
                            "}\n" +
                            "changeDOM();\n" +
                            "function recordNovelDomain(ctype) {}\n" +
                            "function $delid(id) {\n" +
                            "    if (id != null) {\n" +
                            "        id.parentNode.removeChild(id);\n" +
                            "    }\n" +
                            "}\n" +
                            "function $id(id) {\n" +
                            "    return document.getElementById(id);\n" +
                            "}\n" +
                            "function $c(c) {\n" +
                            "    return document.getElementsByClassName(c);\n" +
                            "}\n" +
                            "function $d(e) {\n" +
                            "    if (e != null && e.length > 0) {\n" +
                            "        for (var i = 0; i < e.length; i++) {\n" +
                            "            e[i].parentNode.removeChild(e[i]);\n" +
                            "        }\n" +
                            "    }\n" +
                            "}\n" +
                            "function initRead() {\n" +
                            "    if ($c(\"initread_popup\").length > 0) {\n" +
                            "        return;\n" +
                            "    }\n" +
                            "    var t = document.createElement(\"img\"); t.setAttribute(\"class\", \"initread_popup\"); t.style.display = \"none\"; document.body.appendChild(t);\n" +
                            "    try {\n" +
                            "        setTimeout(function () {\n" +
                            "            toApp.checkNovelWebSite(document.URL, \"\");\n" +
                            "            toApp.initReadNovelPopup();\n" +
                            "        }, 500);\n" +
                            "    } catch (e) { }\n" +
                            "}\n" +
                            "function checkNextChapter() {\n" +
                            "    var tmArr = document.getElementsByTagName(\"a\");\n" +
                            "    for (var i = 0; i < tmArr.length; i++) {\n" +
                            "        if (/((下|再看)(| |一)(章|页|节|小节|篇)|接着看|继续看)/.test(tmArr[i].innerText)) {\n" +
                            "            tmArr[i].click();\n" +
                            "            break;\n" +
                            "        }\n" +
                            "    }\n" +
                            "    recordNovelTest(2);\n" +
                            "}\n" +
                            "function recordNovelTest(ctype) {\n" +
                            "    if ($c(\"recordnoveltest\" + ctype).length > 0) {\n" +
                            "            return;\n" +
                            "    }\n" +
                            "    var url = \"https://stats.example/as/AppSettings.ashx?type=4949&ctype=\" + ctype; var t = document.createElement(\"img\"); t.setAttribute(\"class\", \"recordnoveltest\" + ctype); t.src = url; t.style.display = \"none\"; document.body.appendChild(t);\n" +
                            "}\n" +
                            "function yangeBdYl() {\n" +
                            "    try {\n" +
                            "        if (document.body.innerText.match(/去百度App听/i) != null) {\n" +
                            "            document.body.addEventListener('DOMSubtreeModified', function () {\n" +
                            "                setTimeout(function () { document.getElementsByClassName(\"popup-lead-cancel\")[0].click(); }, 0);\n" +
                            "            }, false);\n" +
                            "            var spanEle = document.getElementsByTagName(\"span\");\n" +
                            "            for (var i = spanEle.length - 1; i >= 0; i--) {\n" +
                            "                if (spanEle[i].innerHTML == \"去百度App听\") {\n" +
                            "                    spanEle[i].parentNode.style.display = \"none\";\n" +
                            "                    break;\n" +
                            "                }\n" +
                            "            }\n" +
                            "            document.getElementsByClassName(\"related-news\")[0].getElementsByClassName(\"contentSize contentPadding\")[0].style.display = \"none\";\n" +
                            "            document.getElementsByClassName(\"commentEmbed-backHomeCard\")[0].style.display = \"none\";\n" +
                            "        }\n" +
                            "    } catch (e) { }\n" +
                            "}\n" +
                            "(function (history) {\n" +
                            "    var pushState = history.pushState;\n" +
                            "    history.pushState = function (state) {\n" +
                            "        if (typeof history.onpushstate == \"function\") {\n" +
                            "            history.onpushstate({ state: state });\n" +
                            "        }\n" +
                            "        return pushState.apply(history, arguments);\n" +
                            "    };\n" +
                            "})(window.history);";
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return pageScript;
    }

    /**
     * Loads the novletranscode text from the files directory, or from the asset with the same
     * relative path when no such file exists, then runs it through BrowserUtils.decodeString.
     */
    public String getNovelTranscode() {
        if (novelTranscode == null) {
            try {
                // Unlike the two script getters above, a missing file leads to a packaged asset
                // rather than a built-in string.
                File file = new File(appContext.getFilesDir() + "/home/novletranscode");

                // The exists check picks the source: a missing files-dir copy means
                // AssetManager.open, otherwise a FileInputStream, and a missing asset throws into
                // the catch below.
                InputStream in = !file.exists() ? appContext.getAssets().open("home/novletranscode") : new FileInputStream(file);

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.close();
                in.close();
                // The raw UTF-8 text is cached before decoding, so if decodeString throws, the
                // field keeps the undecoded text and the getter will not try again.
                novelTranscode = new String(out.toByteArray(), "utf-8");
                novelTranscode=BrowserUtils.decodeString(novelTranscode);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return novelTranscode;
    }

    /**
     * Builds the domain-to-code map from the "sites" array of a JSON object read from
     * hot/filter.txt, taken from the files directory when it exists and otherwise from assets.
     */
    public HashMap<String, String> loadSiteCodes() {
        if (siteCodes == null) {
            // Created before any reading, so the method never returns null even when the file or
            // the JSON fails; the map then holds whatever entries were added before the failure.
            siteCodes = new HashMap<>();
            try {
                File file = new File(appContext.getFilesDir()+"/hot/filter.txt");
                // The same override-then-asset choice as getNovelTranscode, under hot/ instead of
                // home/.
                InputStream in = !file.exists() ? appContext.getAssets().open("hot/filter.txt"): new FileInputStream(file);

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.close();
                in.close();
                // This file is decoded as GBK, not UTF-8 like the script files, so an override
                // copy must use that encoding.
                String html = new String(out.toByteArray(), "GBK");
                // Expects a top-level object whose "sites" key holds an array; if the key is
                // missing, getJSONArray throws and the map stays empty.
                JSONObject filterjson = new JSONObject(html);
                JSONArray jArr = filterjson.getJSONArray("sites");
                // Each element needs string fields "domain" and "code", e.g.
                // {"domain":"a.example","code":"x1"} adds the entry a.example -> x1. A repeated
                // domain keeps the code that appears last, and an element missing either field
                // throws, which stops the loop and skips every later entry.
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject one = jArr.getJSONObject(i);
                    siteCodes.put(one.getString("domain"), one.getString("code"));
                }
            }catch (Exception e){
                e.toString();
            }

        }
        return siteCodes;
    }

    /**
     * Returns the ad-block rule text, which is read only from the packaged asset home/abp; no
     * files-dir copy is checked.
     */
    public String getAdblockRules() {
        if (adblockRules == null) {
            try {
                // A missing asset throws into the catch, leaving the field null so the next call
                // tries again.
                InputStream in = appContext.getAssets().open("home/abp");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.close();
                in.close();
                // The text is decoded as UTF-8 and cached as it is; this class does not parse the
                // rules.
                adblockRules= new String(out.toByteArray(), "utf-8");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return adblockRules;
    }
}
