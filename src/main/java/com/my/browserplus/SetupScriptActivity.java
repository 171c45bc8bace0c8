/*
 * Lets the user list, create, edit and delete scripts, each a title, a domain and code stored
 * through BrowserDao, by switching one screen between a list mode and an editor mode. onCreate
 * opens the DAO, binds the views, wires the adapter and starts a background load. When the load
 * finishes it posts message 101 to uiHandler, which refreshes the adapter and the list or empty
 * view on the main thread. Whether addButton is visible serves as the mode flag: visible means
 * list mode and gone means editor mode, and back handling and saving branch on it. isEditing and
 * currentScript decide whether a save updates an existing script or inserts a new one.
 */
package com.my.browserplus;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.ExternalLinkHandler;
import com.tormetra.publiccode.view.FeedbackDialogs;
import com.my.browserplus.adapter.ScriptAdapter;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.entity.ScriptEntity;
import com.my.browserplus.utils.ExecutorHelper;
import com.my.browserplus.view.SlideRecyclerView;
import com.my.browserplus.view.dialog.ActionDialog;

import java.util.ArrayList;
import java.util.List;

import org.adblockplus.libadblockplus.R;

public class SetupScriptActivity extends RootActivity implements View.OnClickListener {

    private ImageView addButton;
    private TextView saveButton;
    private SlideRecyclerView scriptList;
    private LinearLayout editorLayout;
    private EditText codeEdit, domainEdit, titleEdit;
    private BrowserDao scriptDao;
    /**
     * Replaced as a whole by each background load; the adapter positions used for deletion index
     * into this list.
     */
    private List<ScriptEntity> scripts = new ArrayList<>();
    private List<ScriptEntity> cachedScripts = new ArrayList<>();
    /**
     * True when the editor was opened from an existing entry and false after the add button, so
     * saveScript updates instead of inserting.
     */
    private boolean isEditing = false;
    /**
     * Entry open in the editor; its fields are compared with the inputs to detect unsaved changes,
     * and its id is the update target.
     */
    private ScriptEntity currentScript;
    /**
     * The dialog's buttons are routed back into onClick by id, and those branches dismiss it
     * through this field.
     */
    private ActionDialog unsavedDialog;
    private RelativeLayout backLayout;
    private TextView headerTitle;
    private TextView titleText;
    private TextView emptyView;
    private ScriptAdapter scriptAdapter;

    /**
     * Runs on the main thread so the background load can hand results to the views: 101 means
     * scripts were loaded, 102 hides the loading indicator.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 脚本加载完成，刷新列表
                case 101:
                    // Visibility is set first so an empty result shows the empty view and also
                    // dismisses the loading indicator.
                    updateEmptyView(scripts);
                    scriptAdapter.setScripts(scripts);
                    break;

                // Sent one second after the editor text is filled, closing the indicator shown
                // when an entry is clicked.
                case 102:
                    ExternalLinkHandler.dismissLoading();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_setup_script;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化数据库
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db != null) {
            scriptDao = new BrowserDao(db, BrowserApplication.getInstance());
        }
        // initViews must run before initList because initList uses scriptList; loadScripts runs
        // last so the adapter exists when message 101 arrives.
        initViews();
        initList();
        loadScripts();
    }

    private void loadScripts() {
        // 后台加载脚本
        ExecutorHelper.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    scripts = scriptDao.getScripts(false);
                    uiHandler.sendEmptyMessage(101);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initList() {
        // The adapter is created only once; later calls just notify it. The listeners below are
        // set again on every call.
        if (scriptAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            scriptList.setLayoutManager(linearLayoutManager);
            scriptAdapter = new ScriptAdapter(this, scripts);
            scriptList.setAdapter(scriptAdapter);
        } else {
            scriptAdapter.notifyDataSetChanged();
        }

        scriptAdapter.setOnEntityClickListener(new ScriptAdapter.OnEntityClickListener() {
            @Override
            public void onEntityClick(View v, final ScriptEntity entity) {
                ExternalLinkHandler.showLoading(SetupScriptActivity.this, "加载中...");
                isEditing = true;
                addButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                scriptList.setVisibility(View.GONE);
                currentScript = entity;
                titleText.setText(entity.getTitle());
                editorLayout.setVisibility(View.VISIBLE);
                domainEdit.setText(entity.getDomain());
                titleEdit.setText(entity.getTitle());

                codeEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        codeEdit.setText(entity.getJshtml());
                        uiHandler.sendEmptyMessageDelayed(102, 1000);
                    }
                });

            }
        });
        scriptAdapter.setOnItemClickListener(new ScriptAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Deletes by the id at the clicked position in the current list, closes the swiped
                // row, then reloads the whole list.
                scriptDao.deleteScript(scripts.get(pos).getId());
                scriptList.resetSlide();
                loadScripts();// 重新加载脚本列表
            }
        });

    }

    // 初始化视图
    private void initViews() {
        // 设置返回按钮
        backLayout = findViewById(R.id.backLay);
        backLayout.setOnClickListener(this);
        headerTitle = findViewById(R.id.title_title_tv);
        titleText = findViewById(R.id.tv_title);
        headerTitle.setText("");
        titleText.setText("脚本");
        titleText.setVisibility(View.VISIBLE);

        // 设置添加按钮
        addButton = findViewById(R.id.iv_add);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);

        // 设置保存按钮（初始隐藏）
        saveButton = findViewById(R.id.save);
        saveButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(this);

        if (BrowserApplication.nightMode) {
            saveButton.setTextColor(Color.parseColor("#0387FE"));
            addButton.setImageResource(R.mipmap.script_add_black_icon);
        }

        // 脚本列表
        scriptList = findViewById(R.id.ry_script);

        // 编辑布局
        editorLayout = findViewById(R.id.layout_editor);

        // 输入框
        codeEdit = findViewById(R.id.et_code);
        domainEdit = findViewById(R.id.et_domain);
        titleEdit = findViewById(R.id.et_name);

        // 空数据提示
        emptyView = findViewById(R.id.empty_view);

        ExternalLinkHandler.showLoading(SetupScriptActivity.this, "加载中...");
    }

    @Override
    public void onClick(View v) {
        // Besides the screen's own buttons, this also receives the exit dialog's sure_tv and
        // dia_confirm_btn clicks, because showExitDialog registers this activity as the listener.
        int i = v.getId();
        if (i == R.id.backLay) {
            // 返回逻辑
            if (addButton.getVisibility() != View.GONE) {
                finish();
                return;
            }
            // 编辑状态
            BrowserUtils.hideKeyboard(SetupScriptActivity.this);
            final String title = titleEdit.getText().toString().trim();
            final String domain = domainEdit.getText().toString().trim();
            final String code = codeEdit.getText().toString().trim();

            // Editing compares trimmed inputs with the stored entry; for example, a stored title
            // "Ad" and an input "Ad " count as equal, so no dialog appears. A new script asks only
            // if any field is non-empty.
            if (isEditing) {
                if (!title.equals(currentScript.getTitle()) || !domain.equals(currentScript.getDomain())
                        || !code.equals(currentScript.getJshtml())) {
                    showExitDialog();
                    return;
                }
            } else {
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(domain) || !TextUtils.isEmpty(code)) {
                    showExitDialog();
                    return;
                }
            }
            // Nothing to lose: return to list mode and clear the inputs. The editor itself is
            // hidden by updateEmptyView once the reload finishes.
            addButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            titleEdit.setText("");
            domainEdit.setText("");
            codeEdit.setText("");
            titleText.setText("脚本");
            loadScripts();
            BrowserUtils.hideKeyboard(SetupScriptActivity.this);

        } else if (i == R.id.iv_add) {
            saveButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            scriptList.setVisibility(View.GONE);
            editorLayout.setVisibility(View.VISIBLE);
            titleText.setText("新建脚本");
            isEditing = false;

        } else if (i == R.id.save) {        // 保存脚本
            // If validation fails, saveScript returns early and addButton stays gone, so the list
            // is reloaded only after a real save.
            saveScript();
            if (addButton.getVisibility() == View.VISIBLE) {
                loadScripts();
            }
            // 收起软键盘
            BrowserUtils.hideKeyboard(SetupScriptActivity.this);

        } else if (i == R.id.sure_tv) {            // 确认退出
            // Discards the edits without saving and returns to list mode.
            titleEdit.setText("");
            domainEdit.setText("");
            codeEdit.setText("");
            unsavedDialog.dismiss();
            addButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            loadScripts();

        } else if (i == R.id.dia_confirm_btn) {        // 保存并退出
            // The dialog closes before saving; if a field is empty, the editor stays open with the
            // warning toast.
            unsavedDialog.dismiss();
            saveScript();
            if (addButton.getVisibility() == View.VISIBLE) {
                loadScripts();
            }
        }
    }

    // 保存脚本
    private void saveScript() {
        final String title = titleEdit.getText().toString().trim();
        final String domain = domainEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();

        // All three trimmed fields are required; if any is empty, a toast is shown after 500 ms
        // and nothing is stored or reset.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(code)) {
            // 显示提示
            com.my.browserplus.utils.BrowserUtils.showToastDelayed(SetupScriptActivity.this, "请填写全部内容再保存", 500);

            return;
        }

        // 准备脚本实体
        final ScriptEntity script = new ScriptEntity();
        script.setTitle(title);
        script.setSwitchtype(1);
        script.setDomain(domain);
        script.setJshtml(code);

        // 保存逻辑
        if (isEditing) {
            // Update overwrites the row with currentScript's id. Insert adds a new row and then
            // offers a feedback dialog, whose success opens FeedbackActivity with the code under
            // the "recentlyurl" extra.
            scriptDao.updateScript(script, currentScript.getId());
        } else {
            scriptDao.insertScript(script);
            FeedbackDialogs.showFeedbackDialog(this, script.getJshtml(), 2, new FeedbackDialogs.OnSuccessListener() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(SetupScriptActivity.this, FeedbackActivity.class);
                    intent.putExtra("recentlyurl", script.getJshtml());
                    startActivity(intent);
                }
            });
        }

        // 更新UI
        titleText.setText("脚本");
        addButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);

        // 清空输入
        titleEdit.setText("");
        domainEdit.setText("");
        codeEdit.setText("");
    }

    // 更新空数据视图
    private void updateEmptyView(List<ScriptEntity> scripts) {
        // An empty result hides both the list and the editor, shows the empty view and dismisses
        // the loading indicator.
        if (scripts.size() == 0) {
            ExternalLinkHandler.dismissLoading();
            scriptList.setVisibility(View.GONE);
            editorLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            scriptList.setVisibility(View.VISIBLE);
            editorLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    // 显示退出提示对话框
    private void showExitDialog() {
        // Builds a new confirm dialog each time with type 6; its clicks come back to onClick.
        ActionDialog.ConfirmDialogBuilder builder = new ActionDialog.ConfirmDialogBuilder(this);
        builder.setClickListener(this);
        builder.setType(6);
        unsavedDialog = builder.create();
        unsavedDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the backLay handling in onClick and consumes the key in both modes; unlike that
        // path, it also hides the empty view before reloading.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 处理返回键
            if (addButton.getVisibility() == View.GONE) {
                BrowserUtils.hideKeyboard(SetupScriptActivity.this);
                final String title = titleEdit.getText().toString().trim();
                final String domain = domainEdit.getText().toString().trim();
                final String code = codeEdit.getText().toString().trim();
                if (isEditing) {
                    if (!title.equals(currentScript.getTitle()) || !domain.equals(currentScript.getDomain())
                            || !code.equals(currentScript.getJshtml())) {
                        showExitDialog();
                        return true;
                    }
                } else {
                    if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(domain) || !TextUtils.isEmpty(code)) {
                        showExitDialog();
                        return true;
                    }
                }
                addButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);

                titleEdit.setText("");
                domainEdit.setText("");
                codeEdit.setText("");
                titleText.setText("脚本");

                BrowserUtils.hideKeyboard(SetupScriptActivity.this);
                loadScripts();
            } else {
                finish();
            }
            return true;
        }
        // Any other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
