/*
 * Decides what happens when a page asks to open an external link. handleExternalUrl takes the
 * scheme before the first colon and checks in order: keys of the passed map are ignored,
 * blacklisted schemes are dropped, a trusted referrer with a scheme among the map's values opens
 * directly, and otherwise the referrer host's rules from DomainRuleStore apply. A white rule opens
 * the link, a black rule does nothing, and anything else shows a bottom dialog whose buttons open
 * once, save a white or black rule, or cancel. It also shows and hides a loading dialog.
 */
package com.tormetra.publiccode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.bean.DomainDataBean;
import com.tormetra.publiccode.view.BaseDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理除http 和 https 的第三方请求
 */

public class ExternalLinkHandler {

    /**
     * Holds only the latest permission dialog; showOauthDialogIfIdle checks it so a second request
     * cannot stack another dialog on one still showing.
     */
    private static BaseDialog oauthDialog;


    /**
     * @param c       上下文
     * @param refUrl  请求ref 类似 referer
     * @param linkUrl 第三方请求URL
     * @param domain_app_scheme   要注册的域下的第三方唤起协议集合
     */
    public static void handleExternalUrl(Context c, String refUrl, String linkUrl, HashMap<String, String> domain_app_scheme) {
        // Every failure below is printed and swallowed, e.g. a link with no colon makes indexOf
        // return -1 and substring throw, so nothing opens.
        try {

            String host = extractHost(refUrl);
            // 截取协议
            String protocol = linkUrl.substring(0, linkUrl.indexOf(":"));

            // Keys of domain_app_scheme are never opened from here and values open without a
            // prompt for trusted referrers; the blacklist test is a substring check on the stored
            // blacklist string.
            if (domain_app_scheme.containsKey(protocol)) {
                return;
            } else if (DomainRuleStore.getInstance(c).getBlacklist(c.getPackageName()).contains(protocol)) {
                // 黑名单里的直接drop
                return;
            } else if (isTrustedHost(refUrl) && domain_app_scheme.containsValue(protocol)) {
                // 直接拉起，不走协议规则弹窗
                launchViewIntent(c, linkUrl);
            } else {
                // 域 规则弹窗
                HashMap<String, DomainDataBean> dataMap = DomainRuleStore.getInstance(c).loadDomainMap(host);
                // The same map object goes to the dialog, which adds the chosen rule and saves it
                // under this host, so an empty map starts the host's first rule set.
                if (dataMap.size() > 0) {
                    if (dataMap.containsKey(protocol)) {
                        DomainDataBean timeBean = dataMap.get(protocol);
                        // starts holds the dialog's saved value, "white" or "black" plus the
                        // scheme, e.g. "whitemyapp"; only the prefix decides, and any other value
                        // prompts again.
                        String times = timeBean.getStarts();
                        // 白名单
                        if (times.startsWith("white")) {
                            launchViewIntent(c, linkUrl);
                        } else if (times.startsWith("black")) {//阻止
                        } else {
                            showOauthDialogIfIdle(c, refUrl, linkUrl, dataMap);
                        }
                    } else {
                        showOauthDialogIfIdle(c, refUrl, linkUrl, dataMap);
                    }
                } else {
                    showOauthDialogIfIdle(c, refUrl, linkUrl, dataMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求来源的主机名是否为受信任的域或其子域
     */
    private static boolean isTrustedHost(String url) {
        // The host comes from Uri parsing and is lowercased, so case, port and path do not affect
        // the match; a null or hostless url is not trusted.
        String h = url == null ? null : Uri.parse(url).getHost();
        if (h == null) {
            return false;
        }
        h = h.toLowerCase();
        // The leading dot means a name like "othertrusted-host.example" fails while
        // "a.trusted-host.example" passes.
        return h.equals("trusted-host.example") || h.endsWith(".trusted-host.example");
    }

    /**
     * 是否有中文标签
     */
    private static boolean hasChineseLabel(Context ctx) {
        boolean flag = false;
        try {
            String appname = getAppLabel(ctx);
            // True when the app label has at least one character in U+4E00 to U+9FA5; a null label
            // makes matcher throw, which the catch turns into false.
            Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
            Matcher m = p.matcher(appname);
            if (m.find()) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * funciont 获取应用程序名称
     */
    private static String getAppLabel(Context context) {
        // 获得包管理器
        PackageManager pm = context.getPackageManager();
        String appLabel;
        try {
            // 得到该应用的信息
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // 由labelRes获取该应用程序的名称
            appLabel = context.getResources().getString(applicationInfo.labelRes);
            return appLabel;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;

    }


    static void showOauthDialogIfIdle(Context c, String refUrl, String linkUrl, final HashMap dataMap) {
        // A new dialog is built only if none exists or the last one is no longer showing; requests
        // arriving while it is open are dropped, not queued.
        if (oauthDialog == null || !oauthDialog.isShowing()) {
            showOauthDialog(c, refUrl, linkUrl, dataMap);
        }
    }

    /**
     * Only a showing dialog is dismissed and its field released; otherwise the call does nothing.
     */
    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * One static slot: each showLoading overwrites it, so only the newest loading dialog can be
     * dismissed through dismissLoading.
     */
    private static BaseDialog loadingDialog;

    /**
     * 显示加载动画，并设置加载文本信息
     */
    public static void showLoading(Context context, String msg) {
        try {
            // 加载对话框显示的自定义布局
            final View loadingView = LayoutInflater.from(context).inflate(
                    R.layout.dialog_loading, null);
            LinearLayout layout = (LinearLayout) loadingView
                    .findViewById(R.id.dialog_loading_view);
            TextView tipTextView = (TextView) loadingView
                    .findViewById(R.id.tipTextView);// 提示文字
            // 设置加载信息
            tipTextView.setText(msg);
            loadingDialog = new BaseDialog(context, R.style.LoadingDialogStyle);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
            Window dialogWindow = loadingDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // -1 and -2 are the platform values of MATCH_PARENT and WRAP_CONTENT, so the window
            // spans the width and fits its content's height; zero dim keeps the page behind
            // undarkened.
            lp.width = -1;
            lp.height = -2;
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(lp);
            dialogWindow.setDimAmount(0f);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * c must be an Activity, since the window is sized from its default display; the dialog is
     * shown before its window is filled, and the layout must be set before the views are looked
     * up.
     */
    private static void showOauthDialog(Context c, final String refUrl, final String linkUrl, final HashMap<String, DomainDataBean> dataMap) {
        try {

            final String refhost = extractHost(refUrl);
            // 截取协议
            final String protocol = linkUrl.substring(0, linkUrl.indexOf(":"));


            oauthDialog = new BaseDialog(c, R.style.MyDialogStyle);

            oauthDialog.setCanceledOnTouchOutside(true);
            oauthDialog.show();
            final Window window = oauthDialog.getWindow();
            Display d = ((Activity) c).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (d.getWidth() * 1.0);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setContentView(R.layout.oauth_popwindow);
            window.setWindowAnimations(R.style.mystyle);
            TextView openTitle = (TextView) window.findViewById(R.id.oauth_title);
            TextView oauthOnce = (TextView) window.findViewById(R.id.oauth_once_tv);
            TextView oauthAlways = (TextView) window.findViewById(R.id.oauth_always_tv);
            TextView noPrompt = (TextView) window.findViewById(R.id.tv_oauth_no_content);
            TextView cancel = (TextView) window.findViewById(R.id.oauth_cancel_tv);
            boolean chineseLabel = hasChineseLabel(c);
            if (!chineseLabel) {
                openTitle.setText(c.getString(R.string.WebPageRequestOpenExternalProgram));
                oauthOnce.setText(c.getString(R.string.OnlyThisTime));
                oauthAlways.setText(c.getString(R.string.AlwaysAllow));
                noPrompt.setText(c.getString(R.string.NoLongerPrompt));
                cancel.setText(c.getString(R.string.IntentCancel));
            } else {
                if (linkUrl.startsWith("alipays://")) {
                    openTitle.setText("网页请求打开支付宝");
                    noPrompt.setText("禁止当前网站打开支付宝");
                }
            }
            ((RelativeLayout) window.findViewById(R.id.oauth_once)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Open once: launches without saving a rule, so the next request from this
                    // host prompts again.
                    launchViewIntent(c, linkUrl);
                    oauthDialog.dismiss();
                }
            });

            // 添加域名规则
            ((RelativeLayout) window.findViewById(R.id.oauth_always)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Always allow: records "white" plus the scheme under the scheme key, saves
                    // the host's whole map under the referrer host, then opens the link, so later
                    // requests open without asking.
                    String prefO = "white";
                    String newO = prefO + protocol;
                    DomainDataBean timeBean = new DomainDataBean();
                    timeBean.setStarts(newO);
                    dataMap.put(protocol, timeBean);
                    DomainRuleStore.getInstance(c).saveDomainMap(refhost, dataMap);
                    launchViewIntent(c, linkUrl);
                    oauthDialog.dismiss();
                }
            });

            // 添加域名规则
            ((RelativeLayout) window.findViewById(R.id.oauth_no)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Never allow: records "black" plus the scheme and saves it without opening;
                    // later requests for this scheme from this host are dropped silently.
                    String prefO = "black";
                    String newO = prefO + protocol;
                    DomainDataBean timeBean = new DomainDataBean();
                    timeBean.setStarts(newO);
                    dataMap.put(protocol, timeBean);
                    DomainRuleStore.getInstance(c).saveDomainMap(refhost, dataMap);
                    oauthDialog.dismiss();
                }
            });

            ((RelativeLayout) window.findViewById(R.id.oauth_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    oauthDialog.dismiss();
                }
            });


            // The overlay view is visible only when the default preferences hold "night" for
            // browser_model; "day", the default, or any other value hides it.
            RelativeLayout relativeLayout = (RelativeLayout) window.findViewById(R.id.oauth_popwindow_converview);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
            String mr = sharedPreferences.getString("browser_model", "day");
            if (mr.equals("night")) {
                relativeLayout.setVisibility(View.VISIBLE);
            } else {
                relativeLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends a generic ACTION_VIEW intent with the link as data, letting the system resolve an app
     * for the scheme; the start itself goes through BrowserUtils.startActivitySafely.
     */
    private static void launchViewIntent(Context c, String linkUrl) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri linkUri = Uri.parse(linkUrl);
            intent.setData(linkUri);
            BrowserUtils.startActivitySafely(c, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 提取域名，去除 http:// 和 https:// 前缀
     *
     * @param url 网址
     * @return 域名
     */
    private static String extractHost(String url) {
        String host = "";
        try {
            url = url.toLowerCase().replace("https://", "");
            url = url.replace("http://", "");
            String[] uris = url.split("/");
            host = uris[0];
        } catch (Exception e) {
        }
        return host;
    }

}
