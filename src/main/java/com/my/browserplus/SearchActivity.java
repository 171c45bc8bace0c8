/*
 * Lets the user pick one of two search engines. The choice is saved through ConfigStore and shown
 * by a check icon and a highlight colour on the chosen row. On open, the stored search URL is
 * inspected and the matching row is selected; that step also writes the URL back and marks the
 * engine as changed. Both rows and the back control share one click handler.
 */
package com.my.browserplus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.browserplus.config.ConfigStore;

import org.adblockplus.libadblockplus.R;

public class SearchActivity extends RootActivity implements View.OnClickListener {

    private TextView mSearchChoice1lable, mSearchChoice2lable;

    private ImageView mSearchChoice1, mSearchChoice2;

    /**
     * Flag 1 in selectEngine belongs to the first row (sougou_rl) and flag 2 to the second
     * (baidu_rl).
     */
    private void initViews() {
        RelativeLayout sougou_rl = (RelativeLayout) findViewById(R.id.sougou_rl);
        RelativeLayout baidu_rl = (RelativeLayout) findViewById(R.id.baidu_rl);
        RelativeLayout backLay = (RelativeLayout) findViewById(R.id.backLay);
        sougou_rl.setOnClickListener(this);
        baidu_rl.setOnClickListener(this);
        backLay.setOnClickListener(this);
        mSearchChoice1lable = (TextView) findViewById(R.id.sougou_lable);
        mSearchChoice2lable = (TextView) findViewById(R.id.baidu_lable);
        mSearchChoice1 = (ImageView) findViewById(R.id.sougou_choice_iv);
        mSearchChoice2 = (ImageView) findViewById(R.id.baidu_choice_iv);
        TextView titleView = (TextView) findViewById(R.id.title_title_tv);
        titleView.setText("搜索引擎");
    }

    private void selectEngineByUrl(String url) {

        // Plain substring test: any stored URL containing "baidu" selects flag 2. Every other URL,
        // including one for an unrelated engine, falls back to flag 1. A null URL throws here.
        if (url.contains("baidu")) {
            selectEngine(2);
        } else {
            selectEngine(1);
        }
    }

    /**
     * Flags 1 and 2 mirror each other: store that engine's URL, set the changed flag, highlight
     * its label and show its check, hide the other check, and grey the other label. The night
     * colour is used instead when BrowserApplication.nightMode is set. Any other flag does
     * nothing.
     */
    private void selectEngine(int flag) {
        switch (flag) {
            case 1:
                ConfigStore.getInstance().setSearchUrl(this,
                        ConfigStore.getInstance().getSogouSearchUrl(this));
                // This also runs for the selection made on open, so just visiting the screen sets
                // the changed flag.
                ConfigStore.getInstance().setHasChangeSearchEngine(this, true);
                mSearchChoice1lable.setTextColor(getResources().getColor(
                        R.color.tv_lu));
                mSearchChoice1.setVisibility(View.VISIBLE);
                mSearchChoice2.setVisibility(View.INVISIBLE);
                if (BrowserApplication.nightMode) {
                    mSearchChoice2lable.setTextColor(getResources().getColor(
                            R.color.tv_night));
                } else {
                    mSearchChoice2lable.setTextColor(getResources().getColor(
                            R.color.tv_gray));
                }
                break;
            case 2:
                ConfigStore.getInstance().setSearchUrl(this,
                        ConfigStore.getInstance().getBaiduSearchUrl(this));
                ConfigStore.getInstance().setHasChangeSearchEngine(this, true);
                mSearchChoice2lable.setTextColor(getResources().getColor(
                        R.color.tv_lu));
                mSearchChoice2.setVisibility(View.VISIBLE);
                mSearchChoice1.setVisibility(View.INVISIBLE);
                if (BrowserApplication.nightMode) {
                    mSearchChoice1lable.setTextColor(getResources().getColor(
                            R.color.tv_night));
                } else {
                    mSearchChoice1lable.setTextColor(getResources().getColor(
                            R.color.tv_gray));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sougou_rl) {
            selectEngine(1);
        } else if (id == R.id.baidu_rl) {
            selectEngine(2);
        } else if (id == R.id.backLay) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Runs after initViews because selectEngine writes to the label and icon fields bound
        // there.
        selectEngineByUrl(ConfigStore.getInstance().getSearchUrl(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.internet_search_activity;
    }

}
