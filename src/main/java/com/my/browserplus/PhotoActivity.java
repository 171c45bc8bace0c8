/*
 * Shows the device's images in a grid and lets the user select, share or delete them. loadImages
 * queries images on an executor thread, stores them in imageList, and posts a message to the
 * main-thread handler. The handler then fills the adapter, switches between grid and empty view,
 * and ends any edit mode. Edit mode, entered by the edit button or a long press, shows a bottom
 * bar whose labels and clickability follow the current selection through updateSelectState. When
 * storage access is granted on request code 5000, storage paths and databases are set up again and
 * the images are reloaded.
 */
package com.my.browserplus;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormetra.publiccode.bean.ImageSys;
import com.tormetra.publiccode.db.CaptchaDbHelper;
import com.tormetra.publiccode.db.CaptchaDbManager;
import com.tormetra.publiccode.noveltranscode.bookmark.BookmarkOpenHelper;
import com.tormetra.publiccode.util.CaptchaHelper;
import com.tormetra.publiccode.util.ClipboardHelper;
import com.tormetra.publiccode.util.PermissionHelper;
import com.my.browserplus.adapter.PhotoAdapter;
import com.my.browserplus.dao.DatabaseHelper;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.MediaFileUtils;
import com.my.browserplus.utils.ImageUtils;
import com.my.browserplus.utils.ExecutorHelper;
import com.my.browserplus.view.dialog.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.adblockplus.libadblockplus.R;

import video.download.core.db.VideoDbHelper;
import video.download.db.AppServiceHolder;

public class PhotoActivity extends RootActivity {

    private static final String TAG = PhotoActivity.class.getSimpleName();

    private GridView gridView;

    private View emptyView;

    /**
     * Replaced wholesale by each background query in loadImages and read by the handler on the
     * main thread; the adapter receives this same initial list in initViews.
     */
    private List<ImageSys> imageList = new ArrayList<>();

    private PhotoAdapter photoAdapter;

    private RelativeLayout permissionTipLayout;

    private TextView grantPermissionView;

    private ImageView closeTipView;

    /**
     * Refreshed from the adapter on message 4; shareSelected shares only when this holds exactly
     * one position.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    private List<ImageSys> selectedImages = new ArrayList<>();

    private LinearLayout bottomLayout;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Dismissing the progress dialog is harmless when it is not showing, as
                    // happens after the first load in onCreate.
                    photoAdapter.setData(imageList);
                    gridView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // Any reload ends edit mode, so selections from the old list do not carry
                    // over.
                    exitEditMode();
                    progressDialog.dismiss();
                    break;
                case 2:
                    photoAdapter.setData(imageList);
                    gridView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    resetSelectState();
                    exitEditMode();
                    progressDialog.dismiss();
                    break;
                case 3:
                    progressDialog.dismiss();
                    break;
                case 4:
                    selectedPositions.clear();
                    // The selection count drives the bar state. With 5 images, 3 selected gives a
                    // partial state with share and delete enabled; 5 selected switches the label
                    // to cancel-all; 0 selected disables share and delete.
                    selectedPositions = photoAdapter.getSelectItems();
                    if (selectedPositions.size() > 0) {
                        if (selectedPositions.size() == imageList.size()) {
                            updateSelectState(true, true);
                        } else {
                            updateSelectState(false, true);
                        }
                    } else {
                        // Clearing the flag keeps the next select-all tap from acting as an
                        // unselect-all.
                        allSelected = false;
                        resetSelectState();
                    }
                    break;
                case 7:
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    loadImages();
                    break;
                case 8:
                    // The image to remove arrives as a Serializable under the "photoDelete" key.
                    // It is deleted here on the main thread, then the list is reloaded.
                    Bundle bundle = msg.getData();
                    ImageSys imageSys = (ImageSys)bundle.getSerializable("photoDelete");
                    ImageUtils.deleteImage(imageSys, PhotoActivity.this);
                    Toast.makeText(getApplicationContext(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    loadImages();

                    break;
            }
        }
    };
    /**
     * Toggled by the select-all button. It tells that click which branch to take and is cleared
     * when the selection becomes empty.
     */
    private boolean allSelected = false;

    /**
     * Runs the query off the main thread. The result is handed back only through the handler, so
     * views are touched on the UI thread. A null or empty result takes the empty-view path
     * (message 2).
     */
    private void loadImages() {
        ExecutorHelper.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                imageList = ImageUtils.queryImages(PhotoActivity.this);
                if (imageList != null && imageList.size() > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Shared click handler for the title bar and the bottom-bar buttons, dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.right_text_one://编辑
                    // The same button toggles edit mode. Its label is set to the cancel text in
                    // enterEditMode and back in exitEditMode.
                    if (!editMode) {
                        enterEditMode();
                    } else {
                        exitEditMode();
                    }
                    break;
                case R.id.linear_download_select_all:
                    //全选
                    if (!allSelected) {
                        updateSelectState(true, true);
                        photoAdapter.setAllSelect(imageList);
                        photoAdapter.notifyDataSetChanged();
                        allSelected = true;
                    } else {
                        resetSelectState();
                        photoAdapter.setAllUnselect(imageList);
                        photoAdapter.notifyDataSetChanged();
                        allSelected = false;
                    }
                    break;
                case R.id.linear_select_download_shape:
                    //分享
                    shareSelected();
                    break;
                case R.id.linear_download_cancel:
                    //删除
                    ConfirmDialog dialog = new ConfirmDialog(PhotoActivity.this, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            progressDialog.setMessage(getResources().getString(R.string.deleting));
                            progressDialog.show();
                            //确定删除
                            selectedImages = photoAdapter.getSelectImages();
                            // The deletion runs synchronously on the main thread inside the
                            // confirm callback, before message 7 is queued.
                            ImageUtils.deleteImages(selectedImages, PhotoActivity.this);
                            handler.sendEmptyMessage(7);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, 2131821162);//对话框样式
                    dialog.setMessage(getString(R.string.delete_capture));
                    dialog.setCancelText("取消");
                    dialog.setConfirmText("确认");
                    dialog.setCancelable(true);
                    dialog.show();
                    dialog.showRootLayout();
                    break;
            }

        }
    };
    private LinearLayout downloadOptionLayout;
    private TextView editView;//编辑按钮
    private TextView shareView;//分享按钮
    private TextView cancelView;//删除按钮
    private TextView selectAllView;//全选按钮
    private ProgressDialog progressDialog;

    /**
     * The parameter named allSelected shadows the field and changes only the label; the field is
     * not touched. notNone controls both the colour and the clickability of share and delete, so
     * with no selection they look and act disabled.
     */
    private void updateSelectState(boolean allSelected, boolean notNone) {
        selectAllView.setText(allSelected ? "取消全选" : "全选");
        // The select-all colour depends only on night mode, not on the selection.
        selectAllView.setTextColor(getResources().getColor(BrowserApplication.nightMode ? R.color.color_lock_on : R.color.tv_title_color));
        if (BrowserApplication.nightMode) {
            shareView.setTextColor(getResources().getColor(notNone ? R.color.color_lock_on : R.color.download_tv_shape_ready_n));
            cancelView.setTextColor(getResources().getColor(notNone ? R.color.color_lock_on : R.color.download_tv_shape_ready_n));
        } else {
            shareView.setTextColor(getResources().getColor(notNone ? R.color.tv_title_color : R.color.download_tv_shape_n));
            cancelView.setTextColor(getResources().getColor(notNone ? R.color.tv_title_color : R.color.download_tv_shape_n));
        }
        shareView.setClickable(notNone);
        cancelView.setClickable(notNone);
    }

    /**
     * Request code 5000 must match the check in onActivityResult, which finishes setup once access
     * is granted.
     */
    private void requestStoragePermission(View view) {
        BrowserUtils.requestAllFilesAccess(PhotoActivity.this, 5000);
    }

    private void initViews() {
        showBackButton();
        gridView = (GridView) findViewById(R.id.gridview);
        emptyView = (View) findViewById(R.id.ll_empty);
        // The adapter gets the handler so it can report changes back as messages, such as the
        // selection change handled in case 4.
        photoAdapter = new PhotoAdapter(PhotoActivity.this, imageList, gridView, handler);
        photoAdapter.setItemLongClickInterface(new PhotoAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick() {
                // Guarded so a long press while already editing keeps the current selection.
                if (!editMode) {
                    enterEditMode();
                }
            }
        });
        gridView.setAdapter(photoAdapter);
        //初始化控件
        selectAllView = findViewById(R.id.linear_download_select_all);
        selectAllView.setOnClickListener(clickListener);
        shareView = findViewById(R.id.linear_select_download_shape);
        shareView.setOnClickListener(clickListener);
        shareView.setVisibility(View.VISIBLE);
        cancelView = findViewById(R.id.linear_download_cancel);
        cancelView.setOnClickListener(clickListener);



        editView = findViewById(R.id.right_text_one);
        editView.setText("编辑");
        editView.setOnClickListener(clickListener);
        editView.setVisibility(View.VISIBLE);

        bottomLayout = findViewById(R.id.layout_download_bottom);
        // The bottom bar stays hidden until enterEditMode shows it.
        bottomLayout.setVisibility(View.GONE);//默认隐藏
        downloadOptionLayout = findViewById(R.id.linear_download_option_home);

        RelativeLayout relativeLayout = findViewById(R.id.relative_download_path_home);
        relativeLayout.setVisibility(View.GONE);//隐藏
        // In edit mode the title-bar back area ends editing, matching onKeyDown. Otherwise it
        // closes the screen.
        findViewById(R.id.backLay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    exitEditMode();
                }else {
                    finish();
                }
            }
        });

        //权限相关
        permissionTipLayout = findViewById(R.id.rl_check_permission_tip);
        grantPermissionView = findViewById(R.id.tv_check_permission_open_now);
        closeTipView = findViewById(R.id.iv_check_permission_close);
        // The tip shows only for Android 11 user types 1 or 2 when storage permissions are still
        // missing; in every other case it stays hidden.
        if ((com.tormetra.publiccode.util.AppConfig.getAdapterAndroid11UserType(this) == 1 || com.tormetra.publiccode.util.AppConfig.getAdapterAndroid11UserType(this) == 2) && !BrowserUtils.hasPermissions(this, PermissionHelper.storagePermissions)) {
            permissionTipLayout.setVisibility(View.VISIBLE);
        } else {
            permissionTipLayout.setVisibility(View.GONE);
        }
        grantPermissionView.setOnClickListener(view -> {
            requestStoragePermission(view);
        });
        closeTipView.setOnClickListener(view -> {
            hidePermissionTip(view);
        });
    }

    private void hidePermissionTip(View view) {
        permissionTipLayout.setVisibility(View.GONE);
    }

    /**
     * 分享
     */
    private void shareSelected() {
        List<ImageSys> imageSysList = photoAdapter.getSelectImages();
        int selectedCount = imageSysList.size();
        // A multi-selection is refused with a toast before any share attempt.
        if(selectedCount > 1){
            //用户选择图片 超过1张 提示用户
            Toast.makeText(PhotoActivity.this, "单次只能分享一个文件", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both the adapter's selection and selectedPositions, which is refreshed by message 4,
        // must report exactly one item. The file path is passed as two arguments together with the
        // app's fileprovider authority.
        if (selectedPositions.size() == 1 && selectedCount == 1) {
            ImageSys imageSys = imageSysList.get(0);
            String filePath = imageSys.path;
            com.tormetra.publiccode.util.BrowserUtils.shareFile(PhotoActivity.this, filePath, filePath,getPackageName()+".fileprovider");
        }
    }

    /**
     * Shorthand for the no-selection bar state: share and delete are greyed and unclickable.
     */
    private void resetSelectState() {
        updateSelectState(false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored for 5000; permission is checked directly. If it is still
        // missing, nothing changes and the tip stays visible.
        if (requestCode == 5000) {
            String message = "onActivityResult：" + requestCode;
            if (!BrowserUtils.hasPermissions(this, PermissionHelper.storagePermissions)) {
                return;
            }
            BrowserUtils.loadDatabaseData(this);
            PreferenceUtils.setManualStoragePermission(this, true);
            // The storage root depends on isRestricted: the public Downloads folder or the
            // external storage root. Each derived directory is that root plus channelName plus a
            // separator, for example root R and channel C give R + C + "/".
            if (com.tormetra.publiccode.util.BrowserUtils.isRestricted(this)) {
                AppConfig.storageRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
            } else {
                AppConfig.storageRoot = Environment.getExternalStorageDirectory() + File.separator;
            }
            AppConfig.packageNameKey = getPackageName();
            AppConfig.downloadDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;
            AppConfig.cacheDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;
            ClipboardHelper.dataDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;

            // Download settings and every database helper are set up again only after the paths
            // above are assigned, since they depend on the new storage root.
            BrowserUtils.setupDownloadConfig(this);
            //初始化数据库
            DatabaseHelper.initPackagePath(this);
            DatabaseManager.setHelper(new DatabaseHelper(this));
            BookmarkOpenHelper.init(this);
            com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper.init(new BookmarkOpenHelper(this));
            VideoDbHelper.init(this);
            AppServiceHolder.setDbHelper(new VideoDbHelper(this));
            CaptchaDbManager.init(CaptchaDbHelper.openWithStorage(this, true));
            CaptchaHelper.initDao(this);
            MediaFileUtils.downloadM3u8(null);
            BrowserUtils.saveDatabaseData(this);

            //更新标记
            BrowserUtils.onStoragePermissionGranted(PhotoActivity.this);
            BrowserApplication.proxyEnabled = true;
            permissionTipLayout.setVisibility(View.GONE);
            loadImages();//存储权限授权后刷新视图
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            loadImages();//刷新视图
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress dialog must exist before any handler message arrives, because every load
        // and delete path dismisses it.
        progressDialog = new ProgressDialog(PhotoActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        initViews();
        loadImages();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode back is consumed to leave editing instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            exitEditMode();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Read by the click, back-key and long-press handlers to decide between entering edit mode,
     * leaving it, and finishing.
     */
    boolean editMode = false;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears the 0dp bottom margin, hides both bars, and clears and unmarks every selection in the
     * adapter before redrawing. Every reload calls this through the handler.
     */
    public void exitEditMode(){
        editMode = false;
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) gridView.getLayoutParams();//GridView是改变的控件，这个是设置margin
        params.bottomMargin= com.tormetra.publiccode.util.BrowserUtils.dpToPx(this,0);
        gridView.setLayoutParams(params);

        bottomLayout.setVisibility(View.GONE);
        downloadOptionLayout.setVisibility(View.GONE);
        editView.setText("编辑");
        photoAdapter.setEdit(false);
        photoAdapter.clearSelect();
        photoAdapter.setAllUnselect(imageList);
        photoAdapter.notifyDataSetChanged();
    }

    public void enterEditMode(){
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) gridView.getLayoutParams();//GridView是改变的控件，这个是设置margin
        // A 65dp bottom margin keeps the last grid row visible above the bottom bar shown below.
        params.bottomMargin= com.tormetra.publiccode.util.BrowserUtils.dpToPx(this,65);
        gridView.setLayoutParams(params);
        editMode = true;
        bottomLayout.setVisibility(View.VISIBLE);
        downloadOptionLayout.setVisibility(View.VISIBLE);
        editView.setText("取消");
        // With no images, select-all is greyed and made unclickable. Share and delete keep
        // whatever state updateSelectState last gave them.
        if (imageList.size() == 0) {
            selectAllView.setTextColor(getResources().getColor(BrowserApplication.nightMode ? R.color.download_tv_shape_ready_n : R.color.download_tv_shape_n));
            selectAllView.setClickable(false);
        }
        photoAdapter.setEdit(true);
        photoAdapter.clearSelect();
        photoAdapter.notifyDataSetChanged();
    }
}
