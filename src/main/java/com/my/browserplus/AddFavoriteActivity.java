/*
 * Screen that edits an existing bookmark or creates a new one, and picks the folder it belongs to.
 * onCreate reads the mode, entity, title, url, parent folder id and folder name from the intent
 * and fills initialTitle and initialUrl. It then calls initViews to lay out the form for the mode
 * and loadFolders to fill the folder picker from the database. The main form and the folder list
 * share one title bar and are swapped by visibility, while parentFileId and folderName carry the
 * folder choice from the picker to the save step. Saving updates the passed entity or inserts a
 * new record after duplicate and validity checks, then sets refresh flags on other screens and
 * finishes.
 */
package com.my.browserplus;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.ClickThrottle;
import com.my.browserplus.adapter.UrlListAdapter2;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.fragment.BookmarkListFragment;
import com.my.browserplus.utils.BookmarkSyncManager;
import com.my.browserplus.utils.LogUtil;
import com.my.browserplus.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.adblockplus.libadblockplus.R;

public class AddFavoriteActivity extends RootActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView titleView2;
    private LinearLayout saveLayout;
    // 1：修改网址，2：添加收藏，其他：添加网址（3 为手动输入网址）
    private int collectType;

    /**
     * Record being edited, read from the "UrlEntity" extra; only mode 1 reads it, both in onCreate
     * and in saveFavorite.
     */
    private UrlEntity urlEntity;
    private RelativeLayout mainLayout;
    private RelativeLayout folderListLayout;
    private RecyclerView folderRecycler;
    private LinearLayoutManager layoutManager;
    private UrlListAdapter2 folderAdapter;
    private ImageView clearCheckIcon;
    private RelativeLayout locationLayout;
    private TextView folderNameView;
    private RelativeLayout defaultFolderLayout;
    private RelativeLayout urlLayout;
    private TextView urlView;
    private EditText titleEdit;
    private EditText urlEdit;
    private ImageView clearUrlIcon;

    /**
     * Page address from the "url" extra; in mode 3 saveFavorite replaces it with the typed text
     * before checking it.
     */
    private String url;
    /**
     * Folders shown in the picker; loadFolders replaces this list and gives the same instance to
     * the adapter, so the click handlers' positions index the rows the user sees.
     */
    private List<UrlEntity> folderList = new ArrayList<>();
    /**
     * Prefilled text for the title field and the read-only URL view; onCreate only assigns
     * non-null values, so initViews can call length() on the title.
     */
    private String initialTitle = "";
    private String initialUrl = "";
    /**
     * Currently chosen folder, compared against folder timestamps, which serve as folder ids; 0
     * means the default favorites root.
     */
    private long parentFileId = 0;
    /**
     * Folder the screen opened with, kept so saveFavorite can tell which screens need a refresh
     * flag.
     */
    private long originParentFileId ;
    /**
     * Label of the chosen folder; onCreate replaces this initial value with the "createfoldername"
     * extra, and picking the default folder resets it.
     */
    private String folderName = "收藏";

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_favorite;
    }

    /**
     * Must run after onCreate has read the extras, because the title text, URL text, folder label
     * and mode-dependent layout all come from those fields.
     */
    private void initViews() {
        backLayout = findViewById(R.id.backLay);
        titleView2 = findViewById(R.id.title_title_tv);
        saveLayout = findViewById(R.id.top_input_right_layout);
        folderNameView = findViewById(R.id.addfavorite_foldername);
        mainLayout = findViewById(R.id.addfavorite_mainlay);
        folderListLayout = findViewById(R.id.addfavorite_folderlistlay);
        folderRecycler = findViewById(R.id.addfavorite_folderlist);
        clearCheckIcon = findViewById(R.id.check_cancel_icon);
        locationLayout = findViewById(R.id.foldername_layout);
        defaultFolderLayout = findViewById(R.id.default_folder_layout);
        urlLayout = findViewById(R.id.modify_url_layout);
        urlView = findViewById(R.id.place_url_edit);
        titleEdit = findViewById(R.id.modify_title_edit);
        urlEdit = findViewById(R.id.modify_url_edit);
        clearUrlIcon = findViewById(R.id.modify_clear_url_icon);

        mainLayout.setVisibility(View.VISIBLE);
        titleEdit.setText(initialTitle);
        titleEdit.setSelection(initialTitle.length());
        folderNameView.setText(folderName);

        // Modes 1 and 2 show the known address as fixed text; every other mode, such as 3, shows
        // the editable URL field instead, which saveFavorite then reads.
        if ((collectType == 1) || (collectType == 2)) {
            urlLayout.setVisibility(View.GONE);
            urlView.setVisibility(View.VISIBLE);
            urlView.setText(initialUrl);
        } else {
            urlLayout.setVisibility(View.VISIBLE);
            urlView.setVisibility(View.GONE);
        }

        // The form always opens on the main view with the folder picker hidden and the save button
        // shown.
        folderListLayout.setVisibility(View.GONE);
        saveLayout.setVisibility(View.VISIBLE);
        if (collectType == 1) {
            titleView2.setText("修改网址");
        } else if (collectType == 2) {
            titleView2.setText("添加收藏");
        } else {
            titleView2.setText("添加网址");
        }

        //监听网址输入框文本变化
        urlEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String searchTxt = editable.toString();
                LogUtil.logInfo("Test", "searchEdit==" + searchTxt);
                // The clear button shows only while the field has text; tapping it empties the
                // field, so this watcher hides the button again.
                if (searchTxt.length() > 0) {
                    clearUrlIcon.setVisibility(View.VISIBLE);
                } else {
                    clearUrlIcon.setVisibility(View.GONE);
                }
            }
        });

        backLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        defaultFolderLayout.setOnClickListener(this);
        clearUrlIcon.setOnClickListener(this);

    }

    /**
     * Builds the folder picker once; when the database is missing it returns before creating
     * folderAdapter, which is why the default-folder handler checks the adapter for null.
     */
    private void loadFolders() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        if (null == db)
            return;

        BrowserDao dao = new BrowserDao(db, this);
        folderList = dao.getFolderRecords();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // Root selected shows the default-folder check mark; otherwise every folder whose
        // timestamp equals parentFileId is pre-checked, e.g. parentFileId 42 checks the folder
        // with timestamp 42.
        if (parentFileId == 0){
            clearCheckIcon.setVisibility(View.VISIBLE);
        } else{
            clearCheckIcon.setVisibility(View.GONE);
            for (int i = 0; i < folderList.size(); i++) {
                if (folderList.get(i).getTimestamp() == parentFileId){
                    folderList.get(i).setCheck(true);
                }
            }
        }
        folderRecycler.setLayoutManager(layoutManager);
        folderAdapter = new UrlListAdapter2(folderList, this);
        folderRecycler.setAdapter(folderAdapter);
        folderAdapter.setListener(new UrlListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Picking a row stores its timestamp as the parent id and its title as the label,
                // moves the single check mark to that row, and returns to the main form with the
                // mode's title.
                parentFileId = folderList.get(position).getTimestamp();
                folderName = folderList.get(position).getTitle();

                clearCheckIcon.setVisibility(View.GONE);

                for (int i = 0; i < folderList.size(); i++) {
                    if (i == position){
                        folderList.get(i).setCheck(true);
                    } else {
                        folderList.get(i).setCheck(false);
                    }
                }
                folderAdapter.notifyDataSetChanged();

                mainLayout.setVisibility(View.VISIBLE);
                folderListLayout.setVisibility(View.GONE);
                if (collectType == 1) {
                    titleView2.setText("修改网址");
                } else if (collectType == 2) {
                    titleView2.setText("添加收藏");
                } else {
                    titleView2.setText("添加网址");
                }
                saveLayout.setVisibility(View.VISIBLE);

                folderNameView.setText(folderName);
            }
        });
    }

    /**
     * Mode 1 changes only the passed record's title and folder; any other mode inserts a new
     * record. It returns without finishing when the database is missing, a typed URL is empty, the
     * address already exists, or a typed URL fails isValidUrl.
     */
    private void saveFavorite(int type) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (null == db)
            return;

        BrowserDao dao = new BrowserDao(db, this);
        if (type == 1) {
            String tile = titleEdit.getText().toString();
            urlEntity.setParentfileid(parentFileId);
            urlEntity.setTitle(tile);
            dao.updateRecord(urlEntity, 1);
        } else {
            // Duplicates are checked against the redirected form of the address, because that is
            // the form stored in the new record.
            ArrayList<UrlEntity> historyList = dao.getHistoryRecords();
            String tile = titleEdit.getText().toString();
            if (type == 3) {
               url = urlEdit.getText().toString();
               if (url.equals("")){
                   com.my.browserplus.utils.BrowserUtils.showCenterToast(getString(R.string.address_empty));
                   return;
               }
            }

            String redirectedUrl = com.my.browserplus.utils.BrowserUtils.redirectUrl(this, url);

            boolean isExists = false;
            for (UrlEntity urlEntity : historyList) {
                String url1 = urlEntity.getUrl();
                if (redirectedUrl.equals(url1)) {
                    isExists = true;
                    break;
                }
            }

            if (isExists) {
                com.my.browserplus.utils.BrowserUtils.showCenterToast(getString(R.string.url_exists));
                return;
            }

            // Only addresses typed in mode 3 are validated; addresses passed in through the intent
            // skip this check.
            if (type == 3){
                //判断是否是合法的域名
                if (!com.my.browserplus.utils.BrowserUtils.isValidUrl(url, 1000)){
                    com.my.browserplus.utils.BrowserUtils.showCenterToast(getString(R.string.invalid_url));
                    return;
                }
            }

            // A new record uses the current time as both its timestamp and order key, which makes
            // the timestamp usable as an id like the folder ids above; type is set to 2 and weight
            // is 0 when isUrlHostMatch accepts the URL, else 1.
            UrlEntity entity = new UrlEntity();
            entity.setParentfileid(parentFileId);
            entity.setTitle(tile);
            entity.setUrl(redirectedUrl);
            long now = System.currentTimeMillis();
            entity.setTimestamp(now);
            entity.setType(2);
            entity.setOrderby(now);
            if (com.my.browserplus.utils.BrowserUtils.isUrlHostMatch(entity.getUrl())){
                entity.setWeight(0);
            } else {
                entity.setWeight(1);
            }

            // A failing insert is only logged, so the refresh flags below are still set and the
            // screen still finishes; a sync runs only when the login type is not 0.
            try {
                dao.saveRecord(entity, false);
                com.my.browserplus.utils.BrowserUtils.showToast(getString(R.string.operate_success));
                //在这里开启一次同步
                if (PreferenceUtils.getUserLoginType(this) != 0){
                    BookmarkSyncManager.getInstance().syncBookmarks(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Opening from the root flags the bookmark list; opening from a folder flags the folder
        // detail screen, plus the bookmark list if the item ends at root, e.g. opened in folder 42
        // and saved to root sets both flags.
        if (originParentFileId == 0){
            BookmarkListFragment.pendingPermissionCheck = true;
        } else{
            FolderDetailActivity.needsRefresh = true;
            if (parentFileId == 0){
                BookmarkListFragment.pendingPermissionCheck = true;
            }
        }
        finish();
    }

    /**
     * Every close path, back or save, passes through here, so the keyboard is hidden before the
     * activity goes away.
     */
    @Override
    public void finish() {
        BrowserUtils.hideKeyboard(this);
        super.finish();
    }

    /**
     * Back closes the folder picker if it is open and the activity otherwise; a save runs only
     * when ClickThrottle.allowClick lets the tap through, and uses collectType as the save mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLay:
                if (folderListLayout.getVisibility() == View.VISIBLE){
                    mainLayout.setVisibility(View.VISIBLE);
                    folderListLayout.setVisibility(View.GONE);
                    if (collectType == 1) {
                        titleView2.setText("修改网址");
                    } else if (collectType == 2) {
                        titleView2.setText("添加收藏");
                    } else {
                        titleView2.setText("添加网址");
                    }
                    saveLayout.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.top_input_right_layout:
                if (!ClickThrottle.allowClick(this)) {
                    return;
                }
                saveFavorite(collectType);
                break;
            // Opening the picker hides the save button and keyboard; the list itself was already
            // filled by loadFolders.
            case R.id.foldername_layout:
                mainLayout.setVisibility(View.GONE);
                folderListLayout.setVisibility(View.VISIBLE);
                titleView2.setText("位置");
                saveLayout.setVisibility(View.GONE);
                BrowserUtils.hideKeyboard(this);
                break;
            // Choosing the default folder resets the choice to root (id 0), clears every row's
            // check mark and returns to the main form.
            case R.id.default_folder_layout:
                parentFileId = 0;
                folderName = "收藏";
                clearCheckIcon.setVisibility(View.VISIBLE);
                for (int i = 0; i < folderList.size(); i++) {
                    folderList.get(i).setCheck(false);
                }
                if (null != folderAdapter) {
                    try {
                        folderAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                mainLayout.setVisibility(View.VISIBLE);
                folderListLayout.setVisibility(View.GONE);
                if (collectType == 1) {
                    titleView2.setText("修改网址");
                } else if (collectType == 2) {
                    titleView2.setText("添加收藏");
                } else {
                    titleView2.setText("添加网址");
                }
                saveLayout.setVisibility(View.VISIBLE);

                folderNameView.setText(folderName);
                break;
            case R.id.modify_clear_url_icon:
                urlEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * The extras are read before initViews and loadFolders, which depend on collectType,
     * initialTitle, initialUrl, folderName and parentFileId. Mode 1 takes title and URL from the
     * passed entity, mode 2 from the extras with the URL in redirected form, and other modes leave
     * both empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        urlEntity = (UrlEntity) intent.getSerializableExtra("UrlEntity");
        collectType = intent.getIntExtra("collecttype", 0);
        String title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        // Current and original folder start equal and default to 0, the root, when the extra is
        // absent.
        originParentFileId = parentFileId = intent.getLongExtra("parentfileid", 0);
        folderName = intent.getStringExtra("createfoldername");

        if (collectType == 1) {
            if (urlEntity.getTitle() == null) {
                initialTitle = "";
            } else {
                initialTitle = urlEntity.getTitle();
            }
            if (urlEntity.getUrl() == null) {
                initialUrl = "";
            } else {
                initialUrl = urlEntity.getUrl();
            }

        } else if (collectType == 2) {
            if (title == null) {
                initialTitle = "";
            } else {
                initialTitle = title;
            }

            if (url == null) {
                initialUrl = "";
            } else {
                initialUrl = com.my.browserplus.utils.BrowserUtils.redirectUrl(this, url);
            }

        }

        initViews();
        loadFolders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
