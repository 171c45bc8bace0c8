/*
 * Builds the settings screen in code: a scrolling column of rows that each open another settings
 * activity, then three switches bound to stored preferences. It also installs the handler the
 * account-cancellation flow calls on confirmation. The URL passed in as recentlyurl is forwarded
 * to the ad-report and report-center pages.
 */
package com.my.browserplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.PreferenceUtils;
import com.tormetra.publiccode.util.SettingsStore;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置页（菜单“设置”打开）：各子设置页的入口，以及退出询问和视频播放开关。
 */
public class SettingActivity extends UmengStatisticsBaseActivity {
    /**
     * Column that every addRow and addSwitch appends to; it must exist before the first add call.
     */
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String recentUrl = getIntent().getStringExtra("recentlyurl");
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        addRow("屏幕旋转", new Intent(this, OriActivity.class));
        addRow("搜索引擎", new Intent(this, SearchActivity.class));
        addRow("设为默认浏览器", new Intent(this, SetDefaultActivity.class));
        addRow("广告过滤", new Intent(this, SettingAdActivity.class));
        addRow("脚本管理", new Intent(this, SetupScriptActivity.class));
        addRow("浏览器标识(UA)", new Intent(this, UAActivity.class));
        addRow("取消广告屏蔽", new Intent(this, SheildAdActivity.class));
        addRow("举报广告", new Intent(this, UploadAdActivity.class).putExtra("curl", recentUrl));
        addRow("举报中心", new Intent(this, FeedbackActivity.class).putExtra("isReport", true).putExtra("recentlyurl", recentUrl));
        addRow("第三方SDK目录", new Intent(this, FeedbackActivity.class).putExtra("shareInfoSdk", 2));
        addRow("个人信息清单", new Intent(this, com.tormetra.publiccode.activity.PersonInfoActivity.class));
        addRow("注销账号", new Intent(this, com.tormetra.publiccode.activity.CancellationActivity.class));
        // 注销向导最后一步“确认注销”：关掉向导各页，主界面（BrowserActivity 交给 ServiceHolder 的回调）回到首页并提示
        com.tormetra.publiccode.activity.CancellationActivity.setCancelHandler(context -> {
            for (android.app.Activity page : com.tormetra.publiccode.util.AppState.activityStack) {
                page.finish();
            }
            com.tormetra.publiccode.util.ServiceHolder.getInstance().getConfig().onResult(-1);
        });
        // The switch shows getNoNotice's value directly and writes the new state back on each
        // toggle.
        addSwitch("退出时询问", PreferenceUtils.getNoNotice(this), (b, on) -> PreferenceUtils.setNoNotice(this, on));
        addSwitch("视频自动播放", SettingsStore.getOpenVideoAutoPlaying(this), (b, on) -> {
            SettingsStore.setOpenVideoAutoPlaying(this, on);
            // Sticky posts stay in EventBus for subscribers that register later, so a player
            // created after this change still sees it.
            EventBus.getDefault().postSticky("change_keepautovideoplayer");
        });
        addSwitch("退出页面后继续悬浮播放", SettingsStore.isKeepSuspends(this), (b, on) -> {
            SettingsStore.setKeepSuspends(this, on);
            // Only turning the option off is broadcast; turning it on just stores the setting.
            if (!on) {
                EventBus.getDefault().postSticky("change_suspendvideoplayer");
            }
        });
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    /**
     * Shared look for rows: 16sp text, vertical centring and BrowserUtils.toPixels(16) padding on
     * every side.
     */
    private TextView row(String title) {
        TextView row = new TextView(this);
        row.setText(title);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = BrowserUtils.toPixels(16);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    private void addRow(String title, Intent target) {
        TextView row = row(title);
        // Each row keeps its own Intent, and the same object is started on every click.
        row.setOnClickListener(v -> startActivity(target));
        list.addView(row);
    }

    private void addSwitch(String title, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        Switch row = new Switch(this);
        row.setText(title);
        row.setTextSize(16);
        int pad = BrowserUtils.toPixels(16);
        row.setPadding(pad, pad, pad, pad);
        // The state is set before the listener is attached, so the initial value does not fire a
        // write back.
        row.setChecked(checked);
        row.setOnCheckedChangeListener(listener);
        list.addView(row);
    }
}
