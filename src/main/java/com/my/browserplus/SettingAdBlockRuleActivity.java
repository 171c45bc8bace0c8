/*
 * Lists the ad rules stored for one domain, passed in through the intent extras "domain" and
 * "title", and lets the user delete them one at a time. Each tap deletes that rule from BrowserDao
 * by id and, only if the delete succeeds, removes the row from the adapter. When the last row is
 * gone the screen closes, and SettingAdActivity refreshes its grouped list when this screen
 * returns.
 */
package com.my.browserplus;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.util.TextViewUtils;
import com.my.browserplus.adapter.ScriptListAdapter;
import com.my.browserplus.entity.ScriptEntity;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.utils.BrowserUtils;

import java.util.List;

import org.adblockplus.libadblockplus.R;

/**
 * 广告规则详情页
 */
public class SettingAdBlockRuleActivity extends RootActivity implements View.OnClickListener {

    private TextView domainText,ruleTitleText;
    private RecyclerView ruleList;
    private ScriptListAdapter ruleAdapter;
    private BrowserDao ruleManager;
    private List<ScriptEntity> rules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db != null) {
            ruleManager = new BrowserDao(db,BrowserApplication.getInstance());
        }
        initViews();
    }

    private void initViews() {
        findViewById(R.id.backLay).setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.title_title_tv);
        domainText = findViewById(R.id.id_domain_text);
        ruleTitleText = findViewById(R.id.tv_title);
        ruleList = (RecyclerView) findViewById(R.id.rule_detail_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ruleList.setLayoutManager(layoutManager);
        tv.setText("标识广告管理");

        // Both extras can be null. setTextSafe is used for display, and the domain is passed to
        // the DAO query as received.
        String domain = getIntent().getStringExtra("domain");
        String title = getIntent().getStringExtra("title");
        TextViewUtils.setTextSafe(domainText, domain);
        TextViewUtils.setTextSafe(ruleTitleText, title);

        ruleAdapter = new ScriptListAdapter(this);
        ruleList.setAdapter(ruleAdapter);

        // Loaded once here. The adapter then owns the list and removes rows as deletions succeed.
        rules = ruleManager.getScriptsByDomain(domain, false);
        setupAdapter();
    }

    private void setupAdapter() {
        ruleAdapter.setItems(rules);
        ruleAdapter.setClickListener(new ScriptListAdapter.OnScriptClickListener() {
            @Override
            public void onItemClick(ScriptEntity entity) {
                // The row is removed only after the database delete reports success, so the list
                // and the stored rules stay the same.
                if (ruleManager.deleteScript(entity.getId())) {
                    ruleAdapter.removeItem(entity);
                    BrowserUtils.showCustomToast(SettingAdBlockRuleActivity.this, "删除成功");
                    // Deleting the last rule closes the screen and returns to the grouped list,
                    // which then reloads.
                    if (ruleAdapter.getItemCount() == 0) finish();
                } else {
                    BrowserUtils.showCustomToast(SettingAdBlockRuleActivity.this, "删除失败");
                }
            }
        });
    }

    @Override
    public void onClick( View v ) {
        int id = v.getId();
        if (id == R.id.backLay) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_ad_rule_detail;
    }


}
