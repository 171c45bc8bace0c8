/*
 * Lists the saved video-sniffing records from the local database and lets the user reopen one or
 * clear them all. onCreate loads every record through VideoHistoryDao into WebVideoAdapter and
 * shows the empty view when there are none. Tapping a row opens its page URL in BrowserActivity,
 * and the clear button asks for confirmation before deleting.
 */
package com.my.browserplus;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.adapter.BaseListAdapter;
import com.tormetra.publiccode.util.ImageUtil;
import com.tormetra.publiccode.util.TextViewUtils;
import com.my.browserplus.adapter.WebVideoAdapter;
import com.my.browserplus.view.dialog.ConfirmDialog;
import com.my.browserplus.webViewVideo.VideoHistoryDao;
import com.my.browserplus.webViewVideo.WebVideBean;
import com.my.browserplus.webViewVideo.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

import org.adblockplus.libadblockplus.R;

/**
 * 视频嗅探
 */
public class VideoHistoryActivity extends RootActivity implements View.OnClickListener {
    private WebVideoAdapter historyAdapter;
    private VideoHistoryDao historyDao;
    private LinearLayout emptyLayout;
    /**
     * Passes the page through the url extra and finishes this list, so it is not left in the back
     * stack.
     */
    private void openPage(String url){
        Intent intent = new Intent(this,BrowserActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backLay:
                finish();
                break;
            case R.id.clear_btn:
                showClearDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvTitle = findViewById(R.id.title_title_tv);
        RelativeLayout backLayout= (RelativeLayout) findViewById(R.id.backLay);
        TextViewUtils.setTextSafe(tvTitle,getString(R.string.video_sniffing));
        ImageUtil.setViewVisibility(backLayout, View.VISIBLE);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        Button btnClear = findViewById(R.id.clear_btn);
        emptyLayout = findViewById(R.id.empty_layout);

        backLayout.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        historyAdapter = new WebVideoAdapter(this);
        recyclerView.setAdapter(historyAdapter);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The DAO is kept in a field so the clear dialog can delete through it later.
        historyDao = new VideoHistoryDao(db,this);

        ArrayList<WebVideBean> items = historyDao.getAll();
        // The empty view is decided only here, at load time, and again after clearing.
        emptyLayout.setVisibility(items.size()==0 ? View.VISIBLE : View.GONE);
        historyAdapter.setItems(items);

        historyAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<WebVideBean>() {
            @Override
            public void onItemClick(WebVideBean webVideBean, int position) {
                openPage(webVideBean.getPageUrl());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showClearDialog(){
        // On confirm, each record currently shown is deleted by its page URL, then the list is
        // emptied and the empty view is shown. If a delete throws, the catch skips the list
        // clearing, so the rows stay on screen.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (historyDao == null){
                    // Nothing is deleted when no DAO exists.
                    return;
                }
                try {
                    List<WebVideBean> items = historyAdapter.getItems();
                    for (int i=0;i<items.size();i++){
                        historyDao.deleteByPageUrl(items.get(i).getPageUrl());
                    }
                    historyAdapter.clearItems();
                    ImageUtil.setViewVisibility(emptyLayout, View.VISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        }, R.style.CustomDialogStyle);
        confirmDialog.setTitleText(getString(R.string.clear_all_msg));
        confirmDialog.setCancelText("取消");
        confirmDialog.setConfirmText("确认");
        // Cancelable, so the back key can close the dialog without deleting anything.
        confirmDialog.setCancelable(true);
        confirmDialog.show();
        confirmDialog.showRootLayout();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_history;
    }
}
