/*
 * Shows the bookmarks and subfolders stored under one parent folder (the "timestamp" intent extra)
 * and lets the user open, reorder, edit, move or delete them. refreshList reloads the children
 * from BrowserDao, switches between the empty view and the list, and creates or updates a
 * UrlListAdapter3 with a fresh drag helper. setupAdapter calls refreshList and then attaches the
 * click and long-click listeners. A long press opens a popup menu whose actions read
 * selectedPosition, while the edit bar acts on the adapter's checked rows. Deletions go through a
 * confirmation dialog whose buttons come back into onClick, which relies on moveMode,
 * selectedItems and selectedTimestamps having been set just before.
 */
package com.my.browserplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.util.SafePopupWindow;
import com.tormetra.publiccode.view.BaseDialog;
import com.my.browserplus.adapter.UrlListAdapter;
import com.my.browserplus.adapter.UrlListAdapter3;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.fragment.BookmarkListFragment;
import com.my.browserplus.utils.BookmarkDragHelper;
import com.my.browserplus.utils.BookmarkSyncManager;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.view.MaxHeightRecyclerView;
import com.my.browserplus.view.dialog.ActionDialog;

import java.util.ArrayList;
import java.util.List;

import org.adblockplus.libadblockplus.R;

public class FolderDetailActivity extends RootActivity implements View.OnClickListener {
    private TextView titleText;
    private RecyclerView recyclerView;

    private UrlListAdapter3 adapter;
    // 布局管理器
    private LinearLayoutManager layoutManager;
    private int selectedIndex = -1;

    private SafePopupWindow popupWindow;
    private RelativeLayout backLayout;
    /**
     * Checked and cleared in onResume; when true, the list and its listeners are rebuilt through
     * setupAdapter.
     */
    public static boolean needsRefresh = false;
    /**
     * Parent id of the folder being shown, -1002 when the intent has no "timestamp" extra; used to
     * load children, as the parent for new folders and by the drag helper.
     */
    private long folderTimestamp;
    private String folderName;
    private Vibrator vibrator;
    private BrowserDao favoriteDao;
    /**
     * Adapter position of the last long-pressed row; each popup action indexes adapter.getUrls()
     * with it at click time.
     */
    private int selectedPosition;
    private ItemTouchHelper dragHelper;
    private LinearLayout normalBar;
    private LinearLayout emptyLayout;
    private LinearLayout editBar;
    private TextView addText;
    private ArrayList<UrlEntity> urlList = new ArrayList<>();
    /**
     * True means the next select-all press checks every row; select-all flips it and cancel resets
     * it to true.
     */
    private boolean allSelected = true;

    private TextView editText;
    private Button moveButton;
    private Button selectAllButton;
    private Button deleteButton;
    private Button cancelButton;
    private ActionDialog optionDialog;
    private List<?> pendingList = new ArrayList<>();

    private ArrayList<UrlEntity> folderItems = new ArrayList<>();
    private List<UrlEntity> selectedItems = new ArrayList<>();

    /**
     * Only mode 0 skips deleting child records by parent id when the deletion is confirmed.
     */
    private int moveMode = 0; //0-删除书签 1-删除文件夹  2-删除文件夹和下面所有的书签

    /**
     * Timestamps of the selected folders (filetype 1), passed to deleteRecordsByParentIds so their
     * children are removed along with them.
     */
    private List<Long> selectedTimestamps = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_folder_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initViews because initViews puts folderName into the title.
        folderTimestamp = getIntent().getLongExtra("timestamp", -1002L);
        folderName = getIntent().getStringExtra("foldername");
        // initViews must run first: it creates favoriteDao and finds the views that refreshList
        // uses.
        initViews();
        setupAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            setupAdapter();
            needsRefresh = false; // Reset the flag
        }
    }

    /**
     * Builds the destination list from every folder record, dropping the current folder and any
     * folder that is itself being moved, then puts a root entry first; tapping an entry moves the
     * selection under that entry's timestamp.
     */
    private void showMoveFolderDialog(List<UrlEntity> selectItems) {

        folderItems = favoriteDao.getFolderRecords();
        for (int i = 0; i < folderItems.size(); i++) {
            long tempFolderId = folderItems.get(i).getTimestamp();
            long tempParentId = this.folderTimestamp;
            if (Long.valueOf(tempFolderId) == tempParentId || isSelectedItem(selectItems, tempFolderId)) {
                // The index steps back after a removal so the element shifted into slot i is still
                // checked; e.g. removing index 2 of 5 moves the old index 3 into slot 2.
                folderItems.remove(i);
                i--;
            }
        }

        // Synthetic entry inserted at index 0 so it heads the dialog list; its orderby is the
        // current time.
        UrlEntity urlEntity = new UrlEntity();
        urlEntity.setTitle("收藏");
        long currentTimeMillis = System.currentTimeMillis();// 当前系统的ms
        //获取收藏的主页移动的id 为0
        urlEntity.setTimestamp(0L);
        urlEntity.setType(2);
        urlEntity.setOrderby(currentTimeMillis);
        folderItems.add(0, urlEntity);

        // 使用自定义样式
        final BaseDialog dialog = new BaseDialog(this, R.style.CustomDialogStyle);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_move_to_folder, null);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerView dialogrecyclerView = (MaxHeightRecyclerView) contentView.findViewById(2131362789);
        dialogrecyclerView.setLayoutManager(layoutManager);
        UrlListAdapter urlListAdapter = new UrlListAdapter(folderItems, this);
        dialogrecyclerView.setAdapter(urlListAdapter);


        TextView cancelTextVie = contentView.findViewById(2131362788);
        // 设置item点击监听器
        urlListAdapter.setOnUrlClickListener(new UrlListAdapter.OnUrlClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                dialog.dismiss();
                // position indexes folderItems, the list given to the dialog adapter, so position
                // 0 is the root entry with timestamp 0.
                long toFolderId = folderItems.get(position).getTimestamp();
                favoriteDao.moveRecordsToParent(selectItems, toFolderId);
                BrowserUtils.showToast(getString(R.string.move_to_target_succ));
                refreshList();
                BookmarkListFragment.pendingPermissionCheck = true;
            }
        });
        // 设置点击事件
        cancelTextVie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        // 设置 Dialog 的宽度为屏幕宽度
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels; // 设置为屏幕的宽度
        contentView.setLayoutParams(params);

        // 设置窗口的背景动画效果
        dialog.getWindow().setGravity(Gravity.BOTTOM); // 从底部弹出
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation); // 设置自定义动画
        dialog.show();
    }

    /**
     * Linear scan by timestamp; an empty list gives false.
     */
    private boolean isSelectedItem(List<UrlEntity> items, long timestamp) {
        for (UrlEntity item : items) {
            if (item.getTimestamp() == timestamp) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks BookmarkSyncManager.nextOrder for a new orderby value within the record's parent
     * (direction 1 from moveUp, 2 from moveDown), saves it with updateRecord, then reloads so the
     * new order shows.
     */
    private void updateOrder(UrlEntity urlEntity, int direction) {
        long order = BookmarkSyncManager.nextOrder(favoriteDao, direction, urlEntity.getParentfileid());
        urlEntity.setOrderby(order);
        favoriteDao.updateRecord(urlEntity, 2);
        refreshList();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        backLayout = findViewById(R.id.backLay);
        titleText = findViewById(R.id.title_title_tv);
        editBar = findViewById(R.id.ll_edit_bar);
        emptyLayout = findViewById(R.id.ll_empty);
        moveButton = findViewById(R.id.btn_move);
        selectAllButton = findViewById(R.id.btn_selectall);
        deleteButton = findViewById(R.id.btn_delete);
        cancelButton = findViewById(R.id.btn_cancel);
        normalBar = findViewById(R.id.ll_normal_bar);
        addText = findViewById(R.id.btn_add_folder);
        editText = findViewById(R.id.btn_edit);

        moveButton.setOnClickListener(FolderDetailActivity.this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addText.setOnClickListener(this);
        editText.setOnClickListener(this);
        titleText.setText(folderName);
        backLayout.setOnClickListener(this);

        // favoriteDao is only created when the shared database is available; otherwise the field
        // stays null.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db != null) {
            favoriteDao = new BrowserDao(db, BrowserApplication.getInstance());
        }

    }

    /**
     * The dialog gets this activity as its click listener, so its tv_sure and tv_cancel buttons
     * end up in onClick; the delete mode is passed through setPosition.
     */
    private void showDeleteDialog(int type) {
        ActionDialog.ConfirmDialogBuilder builder = new ActionDialog.ConfirmDialogBuilder(this);
        builder.setClickListener(this);
        builder.setType(4);
        builder.setPosition(type);
        optionDialog = builder.create();
        optionDialog.show();
    }

    /**
     * 上移
     */
    private void moveUp(View v) {
        // An exception such as an out-of-range position is only logged, so the popup is still
        // dismissed.
        try {
            UrlEntity urlEntity = adapter.getUrls().get(selectedPosition);
            updateOrder(urlEntity, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupWindow.dismiss();
    }

    /**
     * 创建弹窗菜单内容
     *
     * @return 弹窗对象
     */
    private SafePopupWindow createPopupMenu() {
        // 加载弹窗菜单布局
        View contentView = View.inflate(this, R.layout.pop_favorite_menu_view, null);
        // Builds a new popup on each call; its listeners read selectedPosition when clicked, not
        // when built, so the long-press handler can set the position after creating the menu.
        TextView removeTextView = contentView.findViewById(R.id.tv_delect_favorite);
        TextView editTextView = contentView.findViewById(R.id.tv_edit_favorite_name);
        TextView upTextView = contentView.findViewById(R.id.tv_favorite_up);
        TextView downTextView = contentView.findViewById(R.id.tv_favorite_down);

        removeTextView.setText(getString(R.string.TxtBookmarkManagerBtnDeleteBookmark));
        editTextView.setVisibility(View.VISIBLE);
        upTextView.setVisibility(View.VISIBLE);
        downTextView.setVisibility(View.VISIBLE);

        removeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == -1) return;
                try {
                    UrlEntity urlEntity = adapter.getUrls().get(selectedPosition);
                    // Selection lists are reset so the confirmation acts on this single row; a
                    // folder (filetype 1) also records its timestamp so that its children are
                    // deleted.
                    selectedItems.clear();
                    selectedItems.add(urlEntity);
                    selectedTimestamps.clear();
                    // E.g. filetype 1 gives mode 1 (folder); any other filetype gives mode 0.
                    moveMode = urlEntity.getFiletype() == 1 ? 1 : 0;
                    if (moveMode == 1) {
                        selectedTimestamps.add(urlEntity.getTimestamp());
                    }
                    showDeleteDialog(moveMode);
                } catch (SQLiteFullException e) {
                    Toast.makeText(FolderDetailActivity.this, "存储空间已满，请及时清理", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                popupWindow.dismiss();
            }
        });

        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor with request code 104; onActivityResult reloads the list when
                // it returns RESULT_OK.
                UrlEntity urlEntity = adapter.getUrls().get(selectedPosition);
                // 在这里处理编辑操作的快捷方式父文件夹id
                Intent intent = new Intent(FolderDetailActivity.this, AddFavoriteActivity.class);
                intent.putExtra("UrlEntity", urlEntity);
                intent.putExtra("collecttype", 1);
                intent.putExtra("parentfileid", folderTimestamp);
                intent.putExtra("createfoldername", folderName);
                startActivityForResult(intent, 104);
                popupWindow.dismiss();
            }
        });

        upTextView.setOnClickListener(v -> moveUp(v));
        downTextView.setOnClickListener(v -> moveDown(v));
        // This local variable shadows the field; the caller decides whether to keep the result.
        SafePopupWindow popupWindow = new SafePopupWindow(contentView);
        popupWindow.setWidth(BrowserUtils.toPixels(125));
        popupWindow.setHeight(BrowserUtils.toPixels(176));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        return popupWindow;
    }


    /**
     * 下移
     */
    private void moveDown(View v) {
        try {
            UrlEntity urlEntity = adapter.getUrls().get(selectedPosition);
            // Direction 2 is the down move passed to nextOrder.
            updateOrder(urlEntity, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupWindow.dismiss();
    }

    /**
     * Uses the vibrator that setupAdapter obtains, so it must not run before setupAdapter.
     */
    @SuppressLint("MissingPermission")
    private void vibrate() {
        long[] pattern = {50, 0, 0, 0}; // 开始震动和结束震动的模式
        vibrator.vibrate(50); // 震动 50 毫秒
        vibrator.vibrate(pattern, -1);
    }


    /**
     * Reloads the children of folderTimestamp; an empty result shows the empty layout and disables
     * the edit button, greyed with a night-mode-dependent color. The adapter is created on the
     * first non-empty load and only given the new list after that.
     */
    private void refreshList() {
        try {
            urlList = favoriteDao.getRecordsByParentId(folderTimestamp);
            if (urlList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                editText.setEnabled(false);
                int color = Color.parseColor(BrowserApplication.nightMode ? "#353c41" : "#C8C8C8");
                editText.setTextColor(color);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                editText.setEnabled(true);
                int color1 = BrowserApplication.nightMode ? getResources().getColor(R.color.tv_night) : getResources().getColor(R.color.tv_title_color);
                editText.setTextColor(color1);

                if (adapter == null) {
                    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new UrlListAdapter3(this, urlList, favoriteDao, folderTimestamp, folderName);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.setUrls(urlList);
                    adapter.notifyDataSetChanged();
                }


                // The old drag helper is detached before a new one is built around the new
                // urlList, so only one helper handles touches on the RecyclerView.
                if (dragHelper != null) {
                    dragHelper.attachToRecyclerView(null);
                }
                dragHelper = new BookmarkDragHelper().createDragHelper(adapter, urlList, favoriteDao, folderTimestamp);
                dragHelper.attachToRecyclerView(recyclerView);
                adapter.setItemTouchHelper(dragHelper);
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the popup at the row's width minus toPixels(117) horizontally and at targetY; any
     * exception from showing it is only logged.
     */
    private void showPopupAt(View clickedView, int targetY) {
        try {
            popupWindow.showAtLocation(clickedView, Gravity.NO_GRAVITY, clickedView.getWidth() - BrowserUtils.toPixels(117), targetY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the folder is empty on the first load, no adapter exists, and this returns before the
     * listeners, vibrator and popup are set up.
     */
    private void setupAdapter() {
        refreshList();
        if (adapter == null) return;
        adapter.setOnItemLongClickListener(new UrlListAdapter3.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = createPopupMenu();
                selectedPosition = position;
                vibrate();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // 计算弹出菜单应出现的Y坐标位置
                int popupMenuY = location[1] + BrowserUtils.toPixels(54);
                // 显示弹出菜单
                showPopupAt(view, popupMenuY);
                selectedIndex = position;
            }
        });

        adapter.setOnItemClickListener(new UrlListAdapter3.OnItemClickListener() {
            @Override
            public void onItemClick(View clickedView, int position) {
                String appUrl = urlList.get(position).getUrl();
                if (!appUrl.contains("://")) {
                    appUrl = "http://" + appUrl;
                }
                Intent intent = new Intent(FolderDetailActivity.this, BrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", appUrl);
                intent.putExtra("type", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                com.tormetra.publiccode.util.BrowserUtils.startActivitySafely(FolderDetailActivity.this, intent);
            }
        });

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        createPopupMenu();
        popupWindow = createPopupMenu();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 104) {
                refreshList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the toolbar, the edit bar and the confirmation dialog's tv_cancel and
        // tv_sure buttons.
        switch (v.getId()) {
            case R.id.backLay:
                finish();
                break;
            case R.id.btn_move:
                if (adapter == null) return;
                // The checked rows come from the adapter; an empty selection only shows a toast.
                selectedItems = adapter.getCheckedUrls();
                if (selectedItems.size() == 0) {
                    //没有选中,移动
                    BrowserUtils.showToast(getString(R.string.txt_move_failed));
                    return;
                }
                showMoveFolderDialog(selectedItems);
                break;
            case R.id.btn_add_folder:
                //新建文件夹
                Intent intent = new Intent(this, AddFavoriteActivity.class);
                intent.putExtra("collecttype", 3);
                intent.putExtra("parentfileid", folderTimestamp);
                intent.putExtra("createfoldername", folderName);
                // Started without requesting a result, so onActivityResult does not reload for it.
                startActivity(intent);
                break;
            case R.id.btn_edit:
                // Both branches show the edit bar, but only a non-empty list toggles the adapter's
                // editMode and redraws.
                if (urlList.size() == 0) {
                    normalBar.setVisibility(View.GONE);
                    editBar.setVisibility(View.VISIBLE);
                } else {
                    normalBar.setVisibility(View.GONE);
                    editBar.setVisibility(View.VISIBLE);
                    recyclerView.setEnabled(false);
                    adapter.editMode = !adapter.editMode;
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_selectall:
                if (adapter == null) return;
                if (adapter.editMode) {
                    // E.g. with allSelected true, every row is checked and the flag turns false,
                    // so the next press unchecks them all.
                    if (allSelected) {
                        selectAllButton.setText("取消全选");
                        for (int i = 0; i < urlList.size(); i++) {
                            urlList.get(i).isCheck = true;
                        }
                        allSelected = false;
                    } else {
                        selectAllButton.setText("全选");
                        for (int i = 0; i < urlList.size(); i++) {
                            urlList.get(i).isCheck = false;
                        }
                        allSelected = true;
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_delete:
                if (adapter == null) return;
                selectedItems = adapter.getCheckedUrls();
                if (selectedItems.size() == 0) {
                    BrowserUtils.showToast(getString(R.string.txt_delete_review));
                    return;
                }
                // Classifies the selection; e.g. two bookmarks and one folder give mode 2, with
                // the folder's timestamp in selectedTimestamps.
                boolean hasFolder = false;
                boolean hasFile = false;
                selectedTimestamps.clear();
                //判断选中的有文件夹和文件的情况
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (selectedItems.get(i).getFiletype() == 1) {
                        selectedTimestamps.add(selectedItems.get(i).getTimestamp());
                        hasFolder = true;
                    }
                    if (selectedItems.get(i).getFiletype() == 0) {
                        hasFile = true;
                    }
                }
                if (hasFolder && hasFile) {
                    moveMode = 2;
                } else if (hasFolder && !hasFile) {
                    moveMode = 1;
                } else if (!hasFolder && hasFile) {
                    moveMode = 0;
                }
                showDeleteDialog(moveMode);
                break;
            case R.id.btn_cancel:
                // Leaves edit mode by clearing every check, resetting the select-all label and
                // flag, and toggling editMode back.
                selectAllButton.setText("全选");
                for (int i = 0; i < urlList.size(); i++) {
                    urlList.get(i).isCheck = false;
                }
                allSelected = true;
                normalBar.setVisibility(View.VISIBLE);
                editBar.setVisibility(View.GONE);
                recyclerView.setEnabled(true);
                adapter.editMode = !adapter.editMode;
                adapter.notifyDataSetChanged();
                break;

            case R.id.tv_cancel:
                // Dismissing the confirmation clears the pending selection so a later confirm
                // cannot reuse it.
                selectedTimestamps.clear();
                selectedItems.clear();
                optionDialog.dismiss();
                break;

            case R.id.tv_sure:
                //确认删除
                try {
                    // Mode 0 deletes only the selected rows; modes 1 and 2 also delete the records
                    // whose parent is a selected folder.
                    if (moveMode == 0) {
                        favoriteDao.deleteRecordsByTimestamp(selectedItems);
                    } else {
                        favoriteDao.deleteRecordsByTimestamp(selectedItems);
                        favoriteDao.deleteRecordsByParentIds(selectedTimestamps);
                    }
                    selectedTimestamps.clear();
                    selectedItems.clear();
                    refreshList();
                    // Sync runs only when the stored login type is non-zero.
                    if (PreferenceUtils.getUserLoginType(this) != 0) {
                        BookmarkSyncManager.getInstance().syncBookmarks(false);
                    }
                } catch (SQLiteFullException e) {
                    Toast.makeText(this, "存储空间已满，请及时清理", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }

                // The dialog is dismissed whether the deletion succeeded, hit a full disk, or
                // threw another exception.
                optionDialog.dismiss();
        }

    }


}
