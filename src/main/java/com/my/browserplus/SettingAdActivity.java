/*
 * Settings screen for ad filtering with a master on/off toggle and a list of script rules grouped
 * by domain. Rules are read from BrowserDao, which exists only if DatabaseManager gave a database.
 * Tapping a row's switch flips that domain's switchtype and reloads the list. Tapping the row
 * opens SettingAdBlockRuleActivity, and returning from it triggers refreshList. updateViews
 * decides from the stored toggle and the list size whether the list or the empty layout shows.
 */
package com.my.browserplus;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.adapter.BaseListAdapter;
import com.tormetra.publiccode.util.AnalyticsReporter;
import com.tormetra.publiccode.util.ImageUtil;
import com.my.browserplus.adapter.FilterListAdapter;
import com.my.browserplus.entity.ScriptEntity;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.utils.PreferenceUtils;

import java.util.List;

import org.adblockplus.libadblockplus.R;

/** 广告过滤设置页 */
public class SettingAdActivity extends RootActivity implements View.OnClickListener {

    private ImageView toggleImage, adGifView;
    private RecyclerView scriptList;
    private FilterListAdapter scriptAdapter;
    /**
     * Null when no database is open. refreshList checks for that and then shows only the empty
     * state.
     */
    private BrowserDao adRuleManager;
    private List<ScriptEntity> scripts;
    private LinearLayout emptyLayout;
    private RelativeLayout listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The DAO is built here, before initViews, because initViews calls refreshList, which
        // reads it.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db != null) {
            adRuleManager = new BrowserDao(db,BrowserApplication.getInstance());
        }

        initViews();
    }

    private void initViews() {
        findViewById(R.id.backLay).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_title_tv);
        toggleImage = (ImageView) findViewById(R.id.switch_filter_imageView);
        scriptList = (RecyclerView) findViewById(R.id.script_reylcerview);

        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty_list);
        listLayout = (RelativeLayout) findViewById(R.id.id_script_layout);

        adGifView = (ImageView) findViewById(R.id.screen_view);
        ImageUtil.loadImage(SettingAdActivity.this, "http://browser.appvendor.example/hwz/images/adblock.gif",
                0, adGifView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        scriptList.setLayoutManager(layoutManager);

        titleText.setText("不良广告标识过滤");
        toggleImage.setOnClickListener(this);

        scriptAdapter = new FilterListAdapter(this);
        scriptList.setAdapter(scriptAdapter);

        setupListeners();
        refreshList();
    }

    private void refreshList() {
        if (adRuleManager != null) {
            // The scripts field is assigned only here, and updateViews uses it to decide whether
            // the list is empty.
            scripts = adRuleManager.getGroupedScripts();
            scriptAdapter.setItems(scripts);
        }
        updateViews(PreferenceUtils.isShowAd(this));
    }

    private void toggleAdBlock() {
        try {
            // Each flag is inverted from its own stored value. The ad-display preference and the
            // adblock engine's enabled preference are read and flipped separately. The analytics
            // event is named from the old value, so turning off a setting that was enabled logs
            // "Adshielding_close".
            boolean isEnableAd = PreferenceUtils.isShowAd(this);

            PreferenceUtils.setIsShowAd(this, !isEnableAd);
            updateViews(!isEnableAd);
            // The engine is touched only when the application has created an adblock provider.
            // Otherwise only the display preference changes.
            if (BrowserApplication.adblockProvider != null) {
                boolean enableAbp = PreferenceUtils.getEnabledAbp(this);
                PreferenceUtils.setEnabledAbp(this, !enableAbp);
                BrowserApplication.adblockProvider.getEngine().setEnabled(!enableAbp);
            }
            // 统计
            AnalyticsReporter.onEvent( this,isEnableAd ? "Adshielding_close" : "Adshielding_open");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupListeners() {
        scriptAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<ScriptEntity>() {
            @Override
            public void onItemClick(ScriptEntity item, int position) {
                Intent intent = new Intent(SettingAdActivity.this, SettingAdBlockRuleActivity.class);
                intent.putExtra("domain", item.getDomain());
                intent.putExtra("title", item.getTitle());
                // The domain and title extras are what the detail screen uses to load and label
                // its rules. Request code 100 is not checked when the result comes back.
                startActivityForResult(intent, 100);
            }
        });

        scriptAdapter.setClickListener(new FilterListAdapter.OnFilterClickListener() {
            @Override
            public void onItemClick(ScriptEntity item) {
                // switchtype is treated as a two-state flag: 1 becomes 0, and any other value
                // becomes 1.
                if (item.getSwitchtype() == 1) {
                    adRuleManager.updateSwitchByDomain(item.getDomain(), 0);
                } else {
                    adRuleManager.updateSwitchByDomain(item.getDomain(), 1);
                }
                // The list is re-queried so the grouped rows show the new switch state.
                scriptAdapter.setItems(adRuleManager.getGroupedScripts());
            }
        });
    }

    private void updateViews(boolean isEnableAd) {
        if (toggleImage != null) {
            toggleImage.setImageResource(isEnableAd ? R.drawable.ad_rule_toggle_on : R.drawable.ad_rule_toggle_off);
        }

        if (null == scriptList) {
            return;
        }
        // An empty or missing list always shows the empty layout, whatever the toggle.
        if (null == scripts || scripts.size()==0) {
            ImageUtil.setViewVisibility(emptyLayout, View.VISIBLE);
            ImageUtil.setViewVisibility(this.scriptList, View.GONE);
            listLayout.setVisibility(View.GONE);
        }else{
            // With rules present, the list shows only while filtering is enabled. When it is
            // disabled, the empty layout takes the list's place.
            ImageUtil.setViewVisibility(this.scriptList, isEnableAd ?  View.VISIBLE: View.GONE);
            listLayout.setVisibility(isEnableAd ?  View.VISIBLE: View.GONE);
            ImageUtil.setViewVisibility(emptyLayout, isEnableAd ?  View.GONE:View.VISIBLE);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes on every return, whatever the result code, so deletions made on the detail
        // screen show here.
        refreshList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backLay) {
            finish();
        } else if (id == R.id.switch_filter_imageView) {
            toggleAdBlock();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_ad_filter;
    }


}
