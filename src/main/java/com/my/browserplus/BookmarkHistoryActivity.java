/*
 * Hosts the history view and passes a chosen address back to the caller as the "result" extra with
 * result code 90. A session not logged in is sent to the splash screen instead. When request 5000
 * returns with storage permission granted, it recomputes the storage directories, rebuilds the
 * database helpers on the new path and refreshes the history view.
 */
package com.my.browserplus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.CaptchaHelper;
import com.tormetra.publiccode.util.PermissionHelper;
import com.tormetra.publiccode.util.ClipboardHelper;
import com.my.browserplus.dao.DatabaseHelper;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.view.BookmarkHistoryScreen;

import java.io.File;

import org.adblockplus.libadblockplus.R;


public class BookmarkHistoryActivity extends RootActivity {

    private FrameLayout container;
    private BookmarkHistoryScreen historyScreen;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 5000 is the storage-permission request; nothing is rebuilt unless the storage
        // permissions are held at this point, and other request codes go to the parent.
        if (requestCode == 5000) {
            String TAG = "onActivityResult：" + requestCode;
            if (!com.my.browserplus.utils.BrowserUtils.hasPermissions(this, PermissionHelper.storagePermissions)) {
                return;
            }

            // loadDatabaseData is called before the helpers are rebuilt and saveDatabaseData
            // after, so the whole rebuild sits between the two calls.
            com.my.browserplus.utils.BrowserUtils.loadDatabaseData(this);
            PreferenceUtils.setManualStoragePermission(this, true);

            //读取存储目录
            if (BrowserUtils.isRestricted(this)) {
                AppConfig.storageRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
            } else {
                AppConfig.storageRoot = Environment.getExternalStorageDirectory() + File.separator;
            }

            //修改packageNameKey
            AppConfig.packageNameKey = getPackageName();

            AppConfig.downloadDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;
            AppConfig.cacheDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;
            ClipboardHelper.dataDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;

            //按新的存储路径重新初始化各数据库
            DatabaseHelper.initPackagePath(this);
            // The helpers are re-created only after the directory fields above have been assigned.
            DatabaseManager.setHelper(new DatabaseHelper(this));

            com.tormetra.publiccode.noveltranscode.bookmark.BookmarkOpenHelper.init(this);
            com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper.init(new com.tormetra.publiccode.noveltranscode.bookmark.BookmarkOpenHelper(this));

            video.download.core.db.VideoDbHelper.init(this);
            video.download.db.AppServiceHolder.setDbHelper(new video.download.core.db.VideoDbHelper(this));

            com.tormetra.publiccode.db.CaptchaDbManager.init(com.tormetra.publiccode.db.CaptchaDbHelper.openWithStorage(this, true));
            com.my.browserplus.utils.BrowserUtils.saveDatabaseData(this);

            //重置mDao的值
            CaptchaHelper.initDao(this);

            com.my.browserplus.utils.BrowserUtils.onStoragePermissionGranted(this);

            // Enables the proxy flag and reloads the view so it shows data from the rebuilt
            // databases.
            BrowserApplication.proxyEnabled = true;
            historyScreen.refresh();

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login the activity opens the splash screen and finishes before any view is
        // built, so historyScreen stays unset.
        if (!AppConfig.isLoggedIn) {
            Intent intent = new Intent(this, SplashActivity.class);
            BrowserUtils.startActivitySafely(this, intent);
            this.finish();
            return;
        }
        Intent intent = getIntent();
        // Start position and the "type" flag are passed straight to the history view.
        int position = intent.getIntExtra("position", 0);
        boolean openIncognito = intent.getBooleanExtra("type", false);
        // On a pick the listener packs the URL under "result", sets result code 90, finishes and
        // overrides the transition.
        historyScreen = new BookmarkHistoryScreen(this, new BookmarkHistoryActivity.ResultListener() {
            @Override
            public void onResult(String url) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", url);
                intent.putExtras(bundle);
                setResult(90, intent);
                finish();
                overridePendingTransition(0, R.anim.impl_modal_in);
            }
        }, position, openIncognito);
        // The history view fills the whole container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container = findViewById(R.id.history_container);
        container.addView(historyScreen, params);

        RelativeLayout backLayout = findViewById(R.id.backLay);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mFilterTxt = findViewById(R.id.title_title_tv);
        mFilterTxt.setVisibility(View.VISIBLE);
        mFilterTxt.setText(getString(R.string.history));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_browser_history;
    }

    public interface ResultListener {
        void onResult(String url);
    }
}
