/*
 * Shows the default-browser state and sends the user to system screens that set or clear the
 * default. On every resume, gainDefaultBrowser resolves a VIEW intent for defaultUrl and stores
 * the result in defaultPackage. refreshState then compares it with this app's package and with the
 * system chooser's package for the device brand, and shows one of three layouts. The buttons set
 * pendingOp before leaving for a settings screen, so the next onResume can tell whether that trip
 * worked and show a result toast. pendingOp and fromSettings are shared flags that refreshState
 * reads and resets.
 */
package com.my.browserplus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.BrowserUtils;

import org.adblockplus.libadblockplus.R;

/** 设置默认浏览器页，三种状态页面切换 */
public class SetDefaultActivity extends RootActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and used only as the Context for Toast calls.
     */
    private Context context;

    private RelativeLayout backLayout;
    private TextView titleText;

    /**
     * refreshState makes one of these three state layouts visible and hides the others with
     * INVISIBLE. In the no-default state on the brands that use oppoLayout, all three are hidden.
     */
    private LinearLayout loseLayout;
    private LinearLayout notDefaultLayout;
    private LinearLayout successLayout;

    /**
     * Alternate entry point. Each refresh hides it first, and it is shown only in the no-default
     * branch when the brand checks match.
     */
    private LinearLayout oppoLayout;

    private TextView oppoSetButton;
    private TextView huaweiSetButton;

    private TextView clearDefaultButton;
    private TextView clearDefaultHintButton;

    // 点击清除默认提示后置为1，onResume中若本应用已是默认浏览器则重置计数
    private int pendingAction = -1;

    // 查询默认浏览器用的intent参数
    String categoryDefault = "android.intent.category.DEFAULT";
    String categoryBrowsable = "android.intent.category.BROWSABLE";
    String actionView = "android.intent.action.VIEW";
    /**
     * Used only to probe which app would open it and to launch the browser chooser. The app
     * package name is appended, so the URL differs for each package.
     */
    private String defaultUrl = "http://browser.appvendor.example/hwz/about/" + AppConfig.packageName + ".html";
    /**
     * Package that last resolved for defaultUrl. It is empty until the first successful
     * resolution, and gainDefaultBrowser leaves it unchanged when nothing resolves.
     */
    String defaultPackage = "";

    // 0-等待,1-设置默认,2-清除默认,3-已清除，用于Resume中判断设置结果
    private int pendingOp = 0;

    /**
     * refreshState runs right after this is incremented, so a value of 1 means the first display
     * after creation. That is why the first-time global toasts check for 1.
     */
    private int resumeCount = 0;

    /**
     * refreshState clears it when it reports a result, so a launch from settings announces its
     * outcome only once.
     */
    private int fromSettings = 0; // intent extra "from" 为 "1" 时置1

    /**
     * Rebuilds the visible state from defaultPackage. It also reports the outcome of any pending
     * set or clear trip to system settings, then resets pendingOp to 0.
     */
    private void refreshState() {

        // Must run first because every comparison below reads the defaultPackage it updates.
        gainDefaultBrowser();

        // 看是手机属于哪个品牌，方便下边判断
        String systemBroswer = "android";// 小米等默认
        // systemBroswer is the package resolveActivity reports when no browser is preferred and
        // the system would show its chooser. It is "android" unless a brand check picks another
        // package.
        if (AppConfig.isXiaomiDevice()){

        }else {
            if (AppConfig.isHuaweiDevice()){
                systemBroswer = "com.huawei.android.internal.app";
            }else {
                if (AppConfig.isOppoDevice()){

                    // oppo手机
                    systemBroswer = "com.android.browser";

                }
            }
        }

        // Hidden up front so only the no-default branch can show it.
        oppoLayout.setVisibility(View.GONE);
        // 默认浏览器既不是系统浏览器也不是本应用
        if (!systemBroswer.equals(defaultPackage) && !getPackageName().equals(defaultPackage)) {

            // 清除默认
            if (resumeCount == 1) {
                // Gated on the first resume so returning from settings does not log this again.
                BrowserUtils.showGlobalToast("default_browser_clear_default_show");
            }

            loseLayout.setVisibility(View.VISIBLE);
            notDefaultLayout.setVisibility(View.INVISIBLE);
            successLayout.setVisibility(View.INVISIBLE);

            // 从设置流程返回
            if (pendingOp == 1 || fromSettings == 1) {
                // Both flags are cleared before the toast so the result is reported once. If the
                // user returns from a set attempt and another browser is still default, the
                // attempt is reported as a failure.
                fromSettings=0;
                pendingOp = 0;
                Toast.makeText(context, "默认浏览器设置失败，请重试", Toast.LENGTH_LONG).show();
                if (AppConfig.isOppoDevice() || AppConfig.isXiaomiDevice()){
                    BrowserUtils.showGlobalToast("default_browser_oppo_set_lose_show");
                }else {
                    BrowserUtils.showGlobalToast("default_browser_huawei_set_lose_show");
                }
            }

        } else if (getPackageName().equals(defaultPackage)) {

            loseLayout.setVisibility(View.INVISIBLE);
            notDefaultLayout.setVisibility(View.INVISIBLE);
            successLayout.setVisibility(View.VISIBLE);

            // 从设置流程返回
            if (pendingOp == 1 || fromSettings == 1) {
                fromSettings=0;
                pendingOp = 0;
                // Reached when the resolved package is this app, for example after the user picked
                // it as "always" in the chooser.
                Toast.makeText(context, "默认浏览器设置成功", Toast.LENGTH_LONG).show();
                if (AppConfig.isOppoDevice() || AppConfig.isXiaomiDevice()){
                    BrowserUtils.showGlobalToast("default_browser_oppo_set_success_show");
                }else {
                    BrowserUtils.showGlobalToast("default_browser_huawei_set_success_show");
                }
            }

        } else {

            loseLayout.setVisibility(View.INVISIBLE);
            notDefaultLayout.setVisibility(View.VISIBLE); // 此时显示默认未设置并设置按钮

            successLayout.setVisibility(View.INVISIBLE);
            // These brands get the alternate entry and layout instead of notDefaultLayout.
            if (AppConfig.isOppoDevice() || AppConfig.isXiaomiDevice()){
                oppoLayout.setVisibility(View.VISIBLE); // oppo特定入口
                notDefaultLayout.setVisibility(View.INVISIBLE);
                if (resumeCount == 1) {
                    BrowserUtils.showGlobalToast("default_browser_oppo_set_show");
                }
            }else {
                // Unlike the brand branch above, this toast is not gated on resumeCount, so it
                // fires on every resume in this state.
                BrowserUtils.showGlobalToast("default_browser_huawei_set_show");
            }

            // 设置默认失败
            if (pendingOp == 1 || fromSettings == 1) {
                // After a set attempt, still having no default is also counted as a failure.
                fromSettings=0;
                pendingOp = 0;
                Toast.makeText(context, "默认浏览器设置失败，请重试", Toast.LENGTH_LONG).show();
                if (AppConfig.isOppoDevice() || AppConfig.isXiaomiDevice()){
                    BrowserUtils.showGlobalToast("default_browser_oppo_set_lose_show");
                }else {
                    BrowserUtils.showGlobalToast("default_browser_huawei_set_lose_show");
                }
            }
        }

        // 从清除默认页返回
        if (pendingOp == 2) {
            // The clear result is judged by the state just chosen. If loseLayout is still visible,
            // another browser is still default, so the clear failed.
            pendingOp = 0;
            if (loseLayout.getVisibility() == View.VISIBLE){
                BrowserUtils.showGlobalToast("default_browser_clear_default_loser_show");
                Toast.makeText(context, "默认设置清除失败，请重试", Toast.LENGTH_LONG).show();
            }else {
                BrowserUtils.showGlobalToast("default_browser_clear_default_success_show");
                Toast.makeText(context, "默认设置清除成功", Toast.LENGTH_LONG).show();
            }
        }
        // Hint flow. It only says the default was cleared when this app is not the current
        // default.
        if (pendingOp == 3) {
            pendingOp = 0;
            if (successLayout.getVisibility() != View.VISIBLE){
                Toast.makeText(context, "默认设置已清除", Toast.LENGTH_LONG).show();
            }
        }
    }

    /** 基于用于检测默认浏览器的url查询默认浏览器包名 */
    private void gainDefaultBrowser() {
        // Resolves the same kind of link intent a web link would produce, so the result is
        // whichever activity would open it by default.
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(actionView);
        // BROWSABLE is left out on one brand, so the query there matches activities that don't
        // declare that category.
        if (!AppConfig.isOppoDevice()){
            intent.addCategory(categoryBrowsable);
        }
        intent.addCategory(categoryDefault);
        intent.setData(Uri.parse(defaultUrl));
        // With MATCH_DEFAULT_ONLY and no preferred app, this returns the system chooser activity
        // rather than null, and refreshState compares its package with systemBroswer.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // If resolution returns null, defaultPackage keeps its previous value and the state stays
        // as before.
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            defaultPackage = resolveInfo.activityInfo.packageName;
        }
    }

    // 系统首选项页
    private void openPreferredListSettings() {
        // Opens the system settings screen for preferred apps by explicit component, which not
        // every device has.
        try {
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_MAIN);
            mIntent.setClassName("com.android.settings",
                    "com.android.settings.applications.PreferredListSettings");
            mIntent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(mIntent);
        } catch (Exception e) {
            // 打开失败时改用浏览器选择页
            openBrowserChooser();
            // Any launch failure, such as a missing component, is handled by falling back to the
            // chooser above.
            e.printStackTrace();
        }
    }

    // 系统应用管理(用在oppo手机设置默认浏览器)
    private void openAllAppsSettings() {
        // Opens the all-applications list, where the user picks a default browser by hand. This
        // method has no fallback if the action is not handled.
        Intent mIntent = new Intent();
        mIntent.setAction("android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS");
        startActivity(mIntent);
    }

    // 浏览器选择页
    private void openBrowserChooser() {
        // With no default set, this view intent for the probe URL makes the system show its
        // chooser, where the user can choose this app and "always".
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(categoryBrowsable);
        intent.addCategory(categoryDefault);
        intent.putExtra("defaulturl", defaultUrl);
        intent.setData(Uri.parse(defaultUrl));
        startActivity(intent);
    }

    private void initViews() {

        // 设置默认浏览器
        backLayout = (RelativeLayout) findViewById(R.id.backLay);
        // Back only finishes the activity. It has no state to save.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.title_title_tv);
        titleText.setText("设置默认浏览器");

        // 三个页面
        loseLayout = (LinearLayout) findViewById(R.id.id_lose_layout);
        notDefaultLayout = (LinearLayout) findViewById(R.id.id_settingdefault_layout);
        successLayout = (LinearLayout) findViewById(R.id.id_success_layout);

        // oppo特定入口
        oppoLayout = (LinearLayout) findViewById(R.id.id_oppo_layout);
        oppoSetButton = (TextView) findViewById(R.id.id_setdefault_oppo_button);
        oppoSetButton.setOnClickListener(this);

        // 通用入口
        huaweiSetButton = (TextView) findViewById(R.id.id_setdefult_huawei_button);
        huaweiSetButton.setOnClickListener(this);

        // 清除默认
        clearDefaultButton = (TextView) findViewById(R.id.id_clear_default_button);
        clearDefaultHintButton= (TextView) findViewById(R.id.id_clear_default_hint_button);
        // Sends the user to the details page of the current default, usually a competing browser,
        // so its defaults can be cleared. This app then becomes selectable.
        clearDefaultButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                BrowserUtils.showGlobalToast("default_browser_clear_default_click");

                // Set before launching so the next onResume reports the clear result.
                pendingOp =2;
                openAppDetails(defaultPackage);
            }
        });
        clearDefaultHintButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sets pendingAction so onResume resets the stored counter once this app is
                // default, and sets pendingOp 3 for the softer "cleared" toast.
                pendingAction =1;
                pendingOp = 3;
                openAppDetails(defaultPackage);
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Both buttons start the same flow and differ only in the analytics key they log.
        int id = v.getId();
        if (id == R.id.id_setdefault_oppo_button) {
            BrowserUtils.showGlobalToast("default_browser_oppo_set_click");
            startSetDefault();
        } else if (id == R.id.id_setdefult_huawei_button) {
            BrowserUtils.showGlobalToast("default_browser_huawei_set_click");
            startSetDefault();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The extra is read twice, and the first null check keeps the equals call safe. Only the
        // exact string "1" counts as a launch from settings.
        if (getIntent() != null && getIntent().getStringExtra("from") !=null && getIntent().getStringExtra("from").equals("1")){
            fromSettings=1;
        }
        // Views must exist before onResume, because refreshState touches every layout field.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Incremented before refreshState so the first pass sees 1.
        resumeCount++;
        refreshState();
        // Checked after refreshState because that call refreshes defaultPackage.
        if (pendingAction == 1 && getPackageName().equals(defaultPackage)) {
            ConfigStore.getInstance().setAppDefNumber(0L);
        }
    }

    /** 去应用详情页"清除默认"/"默认打开方式" */
    public void openAppDetails(String packageName) {
        // Opens the system app-details screen for the given package, where its default links can
        // be cleared.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        startActivity(intent);
    }

    /** 按机型跳转到设置默认浏览器的页面 */
    public void startSetDefault() {
        // Set before launching so that returning to onResume reports success or failure.
        pendingOp = 1;
        // 看是手机属于哪个品牌，方便下边判断
        if (AppConfig.isXiaomiDevice()){
            openPreferredListSettings();
        }else {
            if (AppConfig.isOppoDevice()){
                openAllAppsSettings();
            }else {
                openBrowserChooser();
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_set_default;
    }
}
