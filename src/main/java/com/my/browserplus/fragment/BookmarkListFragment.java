/*
 * An abstract fragment that lists bookmark-style entries in a RecyclerView. Subclasses supply the
 * rows through loadEntries and delete single rows through deleteAt. reloadData runs loadEntries on
 * a background executor, stores the result in entities, and signals dataHandler, which pushes the
 * list into the adapter on the Handler's thread, rebuilds the drag helper and calls
 * updateEmptyState. A long press opens a popup menu whose actions act on selectedPosition, while
 * edit mode swaps in a bottom bar for batch select, move and delete; batch deletes are confirmed
 * in an ActionDialog whose buttons come back to onClick. The listType, isAddMode and
 * isFromTypePage arguments are read in onCreateView before onViewCreated uses them, and they
 * decide which controls show.
 */
package com.my.browserplus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.util.AnalyticsReporter;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.ClickThrottle;
import com.tormetra.publiccode.util.PermissionHelper;
import com.tormetra.publiccode.util.SafePopupWindow;
import com.tormetra.publiccode.view.BaseDialog;
import com.tormetra.publiccode.noveltranscode.bookmark.BookDao;
import com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper;
import com.my.browserplus.AddFavoriteActivity;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.FolderDetailActivity;
import com.my.browserplus.UserCentreActivity;
import com.my.browserplus.VideoHistoryActivity;
import com.my.browserplus.adapter.BookmarkAdapter;
import com.my.browserplus.adapter.TabPagerAdapter2;
import com.my.browserplus.adapter.UrlListAdapter;
import com.my.browserplus.entity.ChapterEntity2;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.BookmarkSyncManager;
import com.my.browserplus.utils.BookmarkDragHelper;
import com.my.browserplus.utils.HotSite;
import com.my.browserplus.utils.ExecutorHelper;
import com.my.browserplus.view.MaxHeightRecyclerView;
import com.my.browserplus.view.dialog.ActionDialog;
import com.my.browserplus.view.dialog.InputDialog;
import com.my.browserplus.view.dialog.ConfirmDialog;
import com.my.browserplus.webViewVideo.VideoHistoryDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.adblockplus.libadblockplus.R;
import org.greenrobot.eventbus.EventBus;

public abstract class BookmarkListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so every instance shares it. It is set just before the user is sent to the all-files
     * access screen, and onResume reloads the list and clears it once the user comes back.
     */
    public static boolean pendingPermissionCheck = false;
    private RelativeLayout videoHistoryLayout;
    private ActionDialog actionDialog;
    protected TextView headerTextView;
    private RelativeLayout permissionHintLayout;
    private ImageView closeHintButton;
    private TextView openPermissionText;
    /**
     * The context is cast to Activity, so this only works while the fragment is hosted by an
     * Activity; 5000 is the request code handed to the helper.
     */
    private void openPermissionSettings(View view) {
        pendingPermissionCheck=true;
        BrowserUtils.requestAllFilesAccess(((Activity) context), 5000);
    }
    /**
     * Uses the video module's own DatabaseManager, not the imported one. When that database is not
     * open, videoHistoryDao stays null and onResume tries again later.
     */
    private void initVideoHistoryDao() {
            SQLiteDatabase db2 = com.my.browserplus.webViewVideo.database.DatabaseManager.getInstance().getDatabase();
            if (db2 != null) {
                videoHistoryDao = new VideoHistoryDao(db2, BrowserApplication.getInstance());
            }

    }

    /**
     * The dialog gets this fragment as its click listener, so its confirm and cancel buttons
     * arrive in onClick as btn_confirm2 and btn_cancel2. The current operationType goes in through
     * setPosition, and the dialog is kept in actionDialog so onClick can dismiss it.
     */
    private void showMenuDialog(int operationType) {
        ActionDialog.ConfirmDialogBuilder builder = new ActionDialog.ConfirmDialogBuilder(getActivity());
        builder.setClickListener(this);
        builder.setMenuType(4);
        builder.setPosition(operationType);
        actionDialog = builder.create();
        actionDialog.show();
    }

    /**
     * Returns true only when an open long-press menu was closed by this call, so the caller can
     * treat the touch as used up.
     */
    public boolean dismissMenuOnTouch(int x, float y, float v) {
        if (menuPopup != null&&menuPopup.isShowing()) {
            menuPopup.dismiss();

            return true;
        }

        return false;
    }

    /**
     * Hides the storage-permission banner only until the next onResume, which shows it again if
     * the permissions are still missing.
     */
    private void  hideHint(View view){
        permissionHintLayout.setVisibility(View.GONE);
    }
    /**
     * 发送到主页
     *
     * @param v
     */
    private void addToHomepage(View v) {
        // selectedPosition already has the header offset removed by the long-click listener, so it
        // indexes the adapter's item list directly.
        UrlEntity entity = bookmarkAdapter.getItems().get(selectedPosition);//得到当前点击项的entity

        // Only plain entries (filetype 0) can be sent to the homepage; folders (filetype 1) get a
        // toast and the menu closes.
        if (entity.getFiletype() != 0) {
            Toast.makeText(context, "文件夹不能发送哦！", Toast.LENGTH_SHORT).show();
            menuPopup.dismiss();
            return;
        }
        ChapterEntity2 labelEntity = new ChapterEntity2();
        // The label text is the title, or the URL when the title is empty. When truncateByWidth
        // returns a non-null value that shortened form is used, otherwise the full string is kept.
        if (entity.getTitle().isEmpty()) {
            labelEntity.setHash(
                    BrowserUtils.truncateByWidth(entity.getUrl()) == null ? entity.getUrl() : BrowserUtils.truncateByWidth(entity.getUrl()));//设置别名

        } else {
            labelEntity.setHash(
                    BrowserUtils.truncateByWidth(entity.getTitle()) == null ? entity.getTitle() : BrowserUtils.truncateByWidth(entity.getTitle()));//设置别名

        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String date = dateFormat.format(new Date());

        String number = BrowserUtils.getHost(entity.getUrl());
        labelEntity.setTag("http://" + number + "/favicon.ico");
        labelEntity.setContent(entity.getUrl());
        // Duplicate check against every existing top label: if any label's content equals this URL
        // exactly, a toast is shown and nothing is saved.
        List<ChapterEntity2> labelEntities = favoriteDao.getTopLabels();//先获取所有的labels

        for (ChapterEntity2 entity2 : labelEntities) {
            if (entity2.getContent().equals(entity.getUrl())) {
                Toast.makeText(context, "主页已存在相同导航！", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The event is posted only after a successful save, and as a sticky event, so an EventBus
        // subscriber that registers later still receives the refresh request.
        if (favoriteDao.saveTopLabel(labelEntity)){
             EventBus.getDefault().postSticky("refreshLable");
            Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
        }
        menuPopup.dismiss();


    }
    /**
     * Skips positions past the last entity: with 10 items, position 10 or more returns without
     * scrolling, while 9 scrolls. The count does not include a header row. Any exception is only
     * logged.
     */
    private void scrollToPositionSafe(RecyclerView recyclerView, int verticalPosition) {
        try {
            if (bookmarkAdapter.getItems().size()-1<verticalPosition){
                return;
            }
            recyclerView.scrollToPosition(verticalPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击添加按钮
     *
     * @param view 添加按钮视图
     */
    private void onAddClick(View view) {
        // The add button is made visible only when listType is 1, so this reaches the
        // clear-confirmation branch of showClearDialog.
        showClearDialog();
    }

    /**
     * Builds a new BrowserDao around the shared database on every call and returns null when no
     * database is open. onClick chains calls on the result directly.
     */
    protected BrowserDao getFavoriteDao() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db == null) {
            return null;
        }
        return new BrowserDao(db, context);
    }
    /**
     * Same pattern for the transcode BookDao, which onClick uses only for operationType 4
     * deletions.
     */
    protected BookDao getTranscodeDao() {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
        if (db == null) {
            return null;
        }
        return new BookDao(db, context);
    }

    /**
     * Receives the final URL through onTitleChanged when a row is opened. It is passed to the
     * adapter in onViewCreated, so it must be set before then.
     */
    protected TabPagerAdapter2.TitleListener urlOpenListener;
    /**
     * Starts empty and is replaced as a whole by each background load. The drag helper and the
     * select-all and cancel handlers all work on this same list object.
     */
    private ArrayList<UrlEntity> entities = new ArrayList<>();

    public RecyclerView recyclerView;
    private BookmarkAdapter bookmarkAdapter;
    public RelativeLayout bottomContainer;
    public Button addButton;
    public Button clearButton;
    public Button devFeatureButton;
    public Button importExportButton;
    /**
     * A vertical grid with one span, so it lays rows out like a plain list.
     */
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    public Button editButton;

    /**
     * At most one of the two bars is shown at a time. updateEmptyState reads the edit bar's
     * visibility to tell whether edit mode is active.
     */
    private LinearLayout normalBottomBar;
    private LinearLayout editBottomBar;

    public Button moveToFolderButton;
    public Button selectAllButton;
    public Button deleteButton;
    public Button cancelEditButton;
    /**
     * Reloaded each time the move dialog opens; the tapped row index in that dialog points into
     * this list.
     */
    private ArrayList<UrlEntity> folderEntries = new ArrayList<>();
    private SafePopupWindow menuPopup;
    /**
     * Entity index of the row whose menu is open, or -1 when no menu is showing. The menu's
     * dismiss listener resets it, and the delete action ignores -1.
     */
    private int popupPosition = -1;
    /**
     * Set from the "type" argument. A value of 1 shows the add button and video-history entry and
     * clears type-1 records. A value of 3 hides clear, import/export and move, remembers the
     * scroll position and deletes through BookDao. Other values show the normal edit bar.
     */
    private int listType = 1;
    private View emptyView;
    /**
     * Set when the user is sent to log in. onResume reloads only if a login type is now recorded,
     * and resets the flag after every resume.
     */
    private boolean needRefresh = false;

    private InputDialog inputDialog;
    private BrowserDao favoriteDao;
    private VideoHistoryDao videoHistoryDao;
    /**
     * In add mode every bottom control is hidden and the list gets no bottom margin.
     */
    private boolean isAddMode;
    /**
     * When true, the adapter shows a leading row of video items, so adapter positions are one
     * higher than entity indexes.
     */
    private boolean isFromTypePage = false;
    private List<HotSite> videoItems;
    /**
     * Lets the first reloadData skip fetching video items again, because onViewCreated has just
     * loaded them.
     */
    private boolean firstLoad = true;

    private Vibrator vibrator;
    /**
     * Entity index (header removed) of the last long-pressed row, read by all the popup menu
     * actions.
     */
    private int selectedPosition;
    /**
     * True means the next select-all tap checks every entry. The adapter's OnSelectAllListener
     * keeps it in step with selections made row by row.
     */
    private boolean selectAllPending = true;
    /**
     * Entries chosen for deletion or moving. selectedItems serves operation types 0 to 2, while
     * pendingItems holds the transcode entries for type 4.
     */
    private List<UrlEntity> selectedItems = new ArrayList<>();
    private List<UrlEntity> pendingItems = new ArrayList<>();
    /**
     * Set by the delete flows and read when deletion is confirmed. For example, a selection of one
     * folder plus two bookmarks gives 2.
     */
    private int operationType = 0; //0:内容 1:文件夹 2:文件夹，内容 4 转码删除
    /**
     * Timestamps of the selected folders; a confirmed delete also removes every record whose
     * parent id is in this list.
     */
    private List<Long> selectedTimestamps = new ArrayList<>();
    private SharedPreferences prefs;
    /**
     * 1 when the video header row is present, otherwise 0; it is subtracted from adapter positions
     * to get entity indexes.
     */
    private int headerOffset = 0;
    @SuppressLint("HandlerLeak")
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is sent, by reloadData after entities has been replaced.
            switch (msg.what) {
                case 0:
                    if (entities != null) {
                        bookmarkAdapter.setData(entities);
                        // The old helper is detached first so that two helpers never handle drag
                        // gestures on the same RecyclerView.
                        if (itemTouchHelper != null) {
                            itemTouchHelper.attachToRecyclerView(null);
                        }
                        // A new helper is built around the list that was just loaded and
                        // favoriteDao, so drag reordering works on exactly what the adapter now
                        // shows.
                        itemTouchHelper = new BookmarkDragHelper().createDragHelper(bookmarkAdapter, entities, favoriteDao, 0L);
                        itemTouchHelper.attachToRecyclerView(recyclerView);
                        // For listType 3 the saved scroll position is restored after every load,
                        // once the data is in place.
                        if (listType == 3&& gridLayoutManager  != null) {
                            scrollToPositionSafe(recyclerView, PreferenceUtils.getBookmarkRecyclerViewPosition(context));

                        }
                        bookmarkAdapter.setItemTouchHelper(itemTouchHelper);
                        bookmarkAdapter.notifyDataSetChanged();
                        // Bottom bars and the empty view are refreshed to match the new item
                        // count.
                        updateEmptyState(entities);
                    }
                    break;
            }
        }
    };

    private ItemTouchHelper itemTouchHelper;
    private UrlEntity selectedEntity;

    private void onImportExportClick(View view) {
        // Mode 2 opens the export half of the dialog.
        showImportExportDialog(2);
    }

    private void onEditClick(View view) {
        enterEditMode();
    }

    private void setListBottomMargin(int dpMargin) {
        // The dp value is converted to pixels: 48 leaves room for the bottom bar, and 0 is used in
        // add mode where no bar shows.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        params.setMargins(0, 0, 0, BrowserUtils.toPixels(dpMargin));
        recyclerView.setLayoutParams(params);
    }

    /**
     * 创建菜单
     *
     * @return
     */
    private SafePopupWindow createItemMenu() {
        // Inflates a fresh menu on each call. The listeners read selectedPosition and
        // popupPosition when clicked, not when created, so they act on the row that was
        // long-pressed last.
        View menu = View.inflate(context, R.layout.pop_favorite_menu_view, null);
        TextView delFavorite = menu.findViewById(R.id.tv_delect_favorite);
        TextView editFavoriteName = menu.findViewById(R.id.tv_edit_favorite_name);
        TextView favorite_up = menu.findViewById(R.id.tv_favorite_up);//上移
        TextView favorite_down = menu.findViewById(R.id.tv_favorite_down);//下移
        TextView to_homepage = menu.findViewById(R.id.tv_bookmarks_homepage);//发送到主页
        // isBookmarks is false only for listType 1. Then the delete label uses the other string
        // and rename, move up, move down and send-to-homepage are hidden.
        boolean isBookmarks = listType != 1;
        delFavorite.setText(isBookmarks ? context.getString(2131755507) : context.getString(2131755509));
        if (editFavoriteName!=null){
            editFavoriteName.setVisibility(!isBookmarks ? View.GONE : View.VISIBLE);
            favorite_up.setVisibility(!isBookmarks ? View.GONE : View.VISIBLE);
            favorite_down.setVisibility(!isBookmarks ? View.GONE : View.VISIBLE);
            to_homepage.setVisibility(!isBookmarks ? View.GONE : View.VISIBLE);

        }
        // For listType 3, rename and reordering are hidden and the delete label is replaced with
        // literal text; send-to-homepage keeps the visibility set above.
        if(listType == 3) {
            editFavoriteName.setVisibility(View.VISIBLE);
            editFavoriteName.setVisibility(View.GONE);
            favorite_up.setVisibility(View.GONE);
            favorite_down.setVisibility(View.GONE);
            delFavorite.setText("删除此书签");
        }
        to_homepage.setOnClickListener(this::addToHomepage);


        delFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that arrives after the menu was dismissed finds -1 and does nothing.
                if (popupPosition == -1)
                    return;

                // In add mode, or for any listType other than 0 and 2, the subclass deletes the
                // row at once. Otherwise a folder goes through the confirm dialog so its children
                // are removed too, and a plain bookmark is deleted directly.
                if(isAddMode||(listType!=0&&listType!=2)) {
                    deleteAt(popupPosition);
                }else {
                    UrlEntity entity = bookmarkAdapter.getItems().get(selectedPosition);//得到当前点击项的entity
                    // The earlier selection is cleared so the confirmed delete removes only this
                    // folder and the records whose parent id is its timestamp.
                    if (entity.getFiletype() == 1) {
                        selectedTimestamps.clear();
                        selectedItems.clear();
                        selectedTimestamps.add(entity.getTimestamp());
                        operationType = 1;
                        selectedItems.add(entity);
                        showMenuDialog(operationType);
                    }
                    if (entity.getFiletype() == 0) {
                        operationType=0;
                        deleteAt(popupPosition);
                    }
                }


                menuPopup.dismiss();

            }
        });
        editFavoriteName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in selectedEntity because the rename confirm in onClick updates this same
                // object.
                selectedEntity = bookmarkAdapter.getItems().get(selectedPosition);//得到当前点击项的entity
                // Plain bookmarks are edited in AddFavoriteActivity with collecttype 1 at root
                // parent 0. Folders are renamed through an InputDialog in mode 2.
                if (selectedEntity.getFiletype() == 0){
                    Intent intent = new Intent(getActivity(), AddFavoriteActivity.class);
                    intent.putExtra("collecttype", 1);//1修改
                    intent.putExtra("UrlEntity",selectedEntity);
                    intent.putExtra("parentfileid", 0);
                    intent.putExtra("createfoldername", "收藏");
                    startActivity(intent);
                }
                else {
                    // An existing dialog is reused. onClick sets the field back to null after
                    // confirm or cancel, so the next open builds a dialog with the mode asked for.
                    if (inputDialog==null){
                        inputDialog = new InputDialog(context, clicked -> BookmarkListFragment.this.onClick(clicked),2);
                    }
                    inputDialog.setDefaultText(selectedEntity.getTitle());
                    inputDialog.show();
                }

                menuPopup.dismiss();
            }
        });
        favorite_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 moves the entry up and 2 moves it down through setEntityOrder. Errors are
                // only logged so the menu still closes.
                try {
                    UrlEntity entity = bookmarkAdapter.getItems().get(selectedPosition);//得到当前点击项的entity

                    setEntityOrder(entity, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                menuPopup.dismiss();
            }
        });
        favorite_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    UrlEntity entity = bookmarkAdapter.getItems().get(selectedPosition);//得到当前点击项的entity

                    setEntityOrder(entity, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                menuPopup.dismiss();
            }
        });

        // The menu is 125 by 176 dp, closes on an outside touch, and resets popupPosition when
        // dismissed.
        SafePopupWindow favoriteMenu = new SafePopupWindow(menu);
        favoriteMenu.setWidth(BrowserUtils.toPixels(125));
        favoriteMenu.setHeight(BrowserUtils.toPixels(176));
        favoriteMenu.setOutsideTouchable(true);
        favoriteMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupPosition = -1;
            }
        });
        return favoriteMenu;
    }

    /**
     * 在指定位置显示菜单。
     *
     * @param selectedView 选中的视图
     * @param bottom       显示位置的底部坐标
     */
    private void showMenuAt(View selectedView, int bottom) {
        try {
            // The x offset is the row width minus 117 dp, which places the 125 dp menu near the
            // row's right edge. Failures to show are only logged.
            menuPopup.showAtLocation(
                    selectedView,
                    Gravity.NO_GRAVITY,
                    selectedView.getWidth() - BrowserUtils.toPixels(117),
                    bottom
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开指定位置的项目。
     *
     * @param position 选中的索引
     */
    private void openItem(int position,int headerOffset) {
        // With the header present, adapter position 3 maps to entity 2, and the header itself
        // (index -1) is ignored.
        int realItemPosition=position-headerOffset;
        if (realItemPosition <0) return;
        if (urlOpenListener != null) {
            if (entities != null&&entities.size()>0) {
                String url = entities.get(realItemPosition).getUrl();
                // For listType 3 the URL is first passed to AppConfig.updateTranscodeBlockDomain
                // with false, before it is opened.
                if (listType == 3){
                    AppConfig.updateTranscodeBlockDomain(context, url,false);
                }

                String sUrl = url.contains("://") ? url : "http://" + url;
                urlOpenListener.onTitleChanged(sUrl);
            }
        }
    }

    /**
     * 清空列表
     * @param view 清除按钮视图
     *
     */
    private void onClearButtonClick(View view) {
        // For listType 1 this asks to clear everything; for other types showClearDialog syncs or
        // opens login instead.
        showClearDialog();
    }

    /**
     * 显示移动到文件夹的对话框
     *
     * @param entries
     */
    private void showMoveToFolderDialog(List<UrlEntity> entries) {
        // Folder records are fetched fresh each time the dialog opens, so a folder created since
        // the last open appears.
        folderEntries = favoriteDao.getFolderRecords();

        final BaseDialog moveToFolderDialog = new BaseDialog(getActivity(), 2131820746);
        View view = LayoutInflater.from(getActivity()).inflate(2131558652, null);
        // A new layout manager is made for each dialog and stored over the field.
        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        MaxHeightRecyclerView phoneRecyclerView = (MaxHeightRecyclerView) view.findViewById(R.id.id_url_history);
        phoneRecyclerView.setLayoutManager(linearLayoutManager);

        UrlListAdapter urlListAdapter = new UrlListAdapter(folderEntries, getActivity());
        phoneRecyclerView.setAdapter(urlListAdapter);
        TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);

        urlListAdapter.setOnUrlClickListener(new UrlListAdapter.OnUrlClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A folder's timestamp serves as its id. Deletion uses the same id as the parent
                // id when removing a folder's children.
                long id = folderEntries.get(position).getTimestamp();
                favoriteDao.moveRecordsToParent(entries, id);
                BrowserUtils.showToast(context.getString(2131755727));
                // The list is reloaded before the dialog closes, so moved entries disappear from
                // the current level.
                reloadData();
                moveToFolderDialog.dismiss();
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToFolderDialog.dismiss();
            }
        });
        // Layout params are read after setContentView has attached the view; the width is then set
        // to the full screen width and the window is anchored to the bottom.
        moveToFolderDialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        moveToFolderDialog.getWindow().setGravity(Gravity.BOTTOM);
        moveToFolderDialog.getWindow().setWindowAnimations(2131820747);
        moveToFolderDialog.show();
    }

    /**
     * 显示导入导出书签dialog
     *
     * @param mode 模式 1.导入 2.导出
     */

    public void showImportExportDialog(int mode) {
        // Mode 1 shows the import section with its three cancel views. Any other mode shows the
        // export section with its HTML option, folder option and cancel.
        final BaseDialog Dialog = new BaseDialog(getActivity(), 2131820746);
        View view = LayoutInflater.from(getActivity()).inflate(2131558644, null);
        LinearLayout import_bookmark = view.findViewById(R.id.ll_bookmark_import);
        LinearLayout export_bookmark = view.findViewById(R.id.ll_bookmark_export);
        TextView tvCancle = (TextView) view.findViewById(2131362870);
        TextView tvCancle2 = (TextView) view.findViewById(R.id.tv_cancle2);
        TextView tvCancle3 = (TextView) view.findViewById(R.id.tv_cancle3);
        TextView exportBookmarkToHtml = view.findViewById(R.id.exportBookmarkToHtml);
        TextView exportBookmarkToFolder = view.findViewById(R.id.exportBookmarkToFolder);
        TextView cancle = (TextView) view.findViewById(2131361980);

        if (mode == 1) {
            import_bookmark.setVisibility(View.VISIBLE);
            export_bookmark.setVisibility(View.GONE);

            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog.dismiss();
                }
            });
            tvCancle2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog.dismiss();
                }
            });
            tvCancle3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog.dismiss();
                }
            });

        } else {
            import_bookmark.setVisibility(View.GONE);
            export_bookmark.setVisibility(View.VISIBLE);
            // Opens an InputDialog in mode 1. Its confirm path in onClick inserts a new folder
            // record named by the input.
            exportBookmarkToHtml.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog.dismiss();
                    if (inputDialog==null){
                        inputDialog = new InputDialog(context, v1 -> BookmarkListFragment.this.onClick(v1),1);
                    }
                    inputDialog.show();

                }
            });
            exportBookmarkToFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog.dismiss();
                    // Opens AddFavoriteActivity with collecttype 3 at root parent 0.
                    Intent intent = new Intent(getActivity(), AddFavoriteActivity.class);
                    intent.putExtra("collecttype", 3);//3导入
                    intent.putExtra("parentfileid", 0);
                    intent.putExtra("createfoldername", "收藏");
                    startActivity(intent);
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog.dismiss();
                }
            });
        }
        Dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        Dialog.getWindow().setGravity(Gravity.BOTTOM);
        Dialog.getWindow().setWindowAnimations(2131820747);
        Dialog.show();

    }

    /**
     * 加载并提供动态条目。
     *
     * @return 动态条目的数组
     */
    public abstract ArrayList<UrlEntity> loadEntries();

    /**
     * 根据条目数量更新列表、空视图和底部按钮的状态。
     */
    public void updateEmptyState(ArrayList<UrlEntity> entities) {
        // Visibility depends only on isAddMode, isFromTypePage, listType, the entry count and
        // whether the edit bar is showing, so calling it again after any change is harmless.
        if (entities == null) return;
        // In add mode all controls stay hidden and the empty view shows only when there are no
        // entries.
        if (isAddMode) {
            addButton.setVisibility(View.GONE);
            videoHistoryLayout.setVisibility(View.GONE);
            normalBottomBar.setVisibility(View.GONE);
            editBottomBar.setVisibility(View.GONE);
            setListBottomMargin(0); // 动态调整底部边距
            emptyView.setVisibility(entities.size() == 0 ? View.VISIBLE : View.GONE);
        } else {
            setListBottomMargin(48); // 默认底部边距

            if (entities.size() == 0) {
                // With the type-page header, an empty result hides the empty view and the bars but
                // keeps the RecyclerView visible, so the header row still shows.
                if (isFromTypePage) {
                    emptyView.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                    normalBottomBar.setVisibility(View.GONE);
                    editBottomBar.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    if (listType == 1) {
                        addButton.setVisibility(View.VISIBLE);
                        normalBottomBar.setVisibility(View.GONE);
                        editBottomBar.setVisibility(View.GONE);
                    } else {
                        addButton.setVisibility(View.GONE);
                        videoHistoryLayout.setVisibility(View.GONE);
                        // A visible edit bar means edit mode is on, so the normal bar stays hidden
                        // rather than covering it.
                        if (editBottomBar.getVisibility() == View.GONE) {
                            normalBottomBar.setVisibility(View.VISIBLE);
                        } else {
                            normalBottomBar.setVisibility(View.GONE);
                        }
                        // With nothing to edit, all four edit tools are greyed out and both
                        // setClickable(false) and setEnabled(false) are applied.
                        int   color = Color.parseColor(BrowserApplication.nightMode ? "#353c41" : "#C8C8C8");
                        editButton.setTextColor(color);
                        editButton.setClickable(false);
                        editButton.setEnabled(false);
                        moveToFolderButton.setTextColor(color);
                        moveToFolderButton.setClickable(false);
                        moveToFolderButton.setEnabled(false);
                        selectAllButton.setTextColor(color);
                        selectAllButton.setClickable(false);
                        selectAllButton.setEnabled(false);
                        deleteButton.setTextColor(color);
                        deleteButton.setClickable(false);
                        deleteButton.setEnabled(false);

                    }

                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // 更新按钮可见性逻辑
                clearButton.setVisibility(listType == 3 ? View.GONE : View.VISIBLE);
                devFeatureButton.setVisibility(listType == 3 ? View.GONE : View.VISIBLE);
                importExportButton.setVisibility(listType == 3 ? View.GONE : View.VISIBLE);
                int color;

                if (listType == 1) {
                    addButton.setVisibility(View.VISIBLE);
                    normalBottomBar.setVisibility(View.GONE);
                    editBottomBar.setVisibility(View.GONE);
                } else {
                    addButton.setVisibility(View.GONE);
                    videoHistoryLayout.setVisibility(View.GONE);
                    if (editBottomBar.getVisibility() == View.GONE) {
                        normalBottomBar.setVisibility(View.VISIBLE);
                    } else {
                        normalBottomBar.setVisibility(View.GONE);
                    }
                    // The text color follows night mode. Edit, select all and delete are
                    // re-enabled whenever there are entries.
                    color = BrowserApplication.nightMode ? context.getResources().getColor(R.color.tv_night) : context.getResources().getColor(R.color.tv_title_color);
                    editButton.setTextColor(color);
                    editButton.setClickable(true);
                    editButton.setEnabled(true);
                    selectAllButton.setTextColor(color);
                    selectAllButton.setClickable(true);
                    selectAllButton.setEnabled(true);
                    deleteButton.setTextColor(color);
                    deleteButton.setClickable(true);
                    deleteButton.setEnabled(true);
                    cancelEditButton.setTextColor(color);
                    boolean haveFolder = false;
                    // Move-to-folder is enabled only when the list contains at least one folder
                    // (filetype 1), since entries can only move into a folder.
                    for (int i = 0; i < entities.size(); i++) {
                        if (entities.get(i).getFiletype() == 1) {
                            haveFolder = true;
                        }
                    }
                    if (haveFolder) {
                        moveToFolderButton.setTextColor(color);
                        moveToFolderButton.setClickable(true);
                        moveToFolderButton.setEnabled(true);
                    }

                }

            }
        }
    }
        /**
         * 在后台重新加载列表数据。
         */
    public void reloadData() {
        // loadEntries runs on the executor thread. It returns early while the adapter does not
        // exist yet (before onViewCreated), and the Handler message hands the result to the UI.
        ExecutorHelper.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (bookmarkAdapter == null) return;

                entities = loadEntries();
                dataHandler.sendEmptyMessage(0);
            }
        });
        // This part runs on the calling thread, separately from the background load. The first
        // call is skipped because onViewCreated already loaded the video items.
        if (isFromTypePage) {
            if (firstLoad) {
                firstLoad = false;
                return;
            }
            SQLiteDatabase db2 = DatabaseManager.getInstance().getDatabase();
            if (db2 == null) {
                return;
            }
            // 重新获取数据
            videoItems = new BrowserDao(db2, context).getLabelsByPosition("1");
            try {
                if (!PreferenceUtils.isReviewed(context)){
                    // When the review flag is not set, the fifth video item is retitled. Any
                    // exception, such as there being fewer than five items, is only logged.
                    videoItems.get(4).title = "视频";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 更新Adapter中的数据
            bookmarkAdapter.setVideoItems(videoItems);
            bookmarkAdapter.refreshVideoItems();
        }
    }

    /**
     * 删除指定位置的条目。
     *
     * @param position 选中条目的索引
     *
     */
    public abstract void deleteAt(int position);

    /**
     * Switches to the edit bar, disables the list view, attaches the batch listeners again on each
     * call, and flips adapter.editMode.
     */
    public void enterEditMode() {
        // 显示编辑按钮
        normalBottomBar.setVisibility(View.GONE);
        editBottomBar.setVisibility(View.VISIBLE);
        recyclerView.setEnabled(false);
        moveToFolderButton.setVisibility(listType != 3 ? View.VISIBLE : View.GONE);
        moveToFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookmarkAdapter == null) {
                    return;
                }
                // Moving needs at least one selected item and none of them may be a folder, so a
                // folder can never be moved into another folder.
                selectedItems = bookmarkAdapter.getSelectedItems();
                if (selectedItems.size() == 0) {
                    BrowserUtils.showToast(getActivity().getString(2131755056));
                    return;
                }

                for (int i = 0; i < selectedItems.size(); i++) {
                    if (selectedItems.get(i).getFiletype() == 1) {
                        BrowserUtils.showToast(getActivity().getString(2131755055));
                        return;
                    }
                }

                showMoveToFolderDialog(selectedItems);
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only while the adapter is in edit mode. It sets isCheck on every entity
                // directly and then rebinds all rows.
                if (bookmarkAdapter.editMode) {
                    if (selectAllPending) {
                        selectAllButton.setText("取消全选");
                        if (entities != null) {
                            for (int i = 0; i < entities.size(); i++) {
                                entities.get(i).isCheck = true;
                            }
                        }
                        selectAllPending = false;
                    } else {
                        selectAllButton.setText("全选");
                        if (entities != null) {
                            for (int i = 0; i < entities.size(); i++) {
                                entities.get(i).isCheck = false;
                            }
                        }
                        selectAllPending = true;
                    }

                    bookmarkAdapter.notifyDataSetChanged();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty selection shows a toast, whose message differs for listType 3, and
                // deletes nothing.
                selectedItems = bookmarkAdapter.getSelectedItems();
                if (selectedItems.size() == 0) {
                    String str = listType == 3 ? getActivity().getString(2131755051) : getActivity().getString(2131755050);
                    BrowserUtils.showToast(str);
                    return;
                }
                // Transcode entries are kept in pendingItems and confirmed as operationType 4,
                // which deletes them through BookDao.
                if (listType == 3) {
                    pendingItems = bookmarkAdapter.getSelectedItems();

                    operationType = 4;
                } else {
                    // Folder timestamps are collected for the child delete. Example: folders with
                    // timestamps 5 and 9 plus one bookmark give operationType 2 and
                    // selectedTimestamps [5, 9].
                    boolean hasFile = false;
                    boolean hasFolder = false;
                    selectedTimestamps.clear();
                    for (int i = 0; i < selectedItems.size(); i++) {
                        if (selectedItems.get(i).getFiletype() == 1) {
                            hasFolder = true;
                            selectedTimestamps.add(selectedItems.get(i).getTimestamp());
                        }
                        if (selectedItems.get(i).getFiletype() == 0) {
                            hasFile = true;
                        }
                    }
                    if (hasFolder == true && hasFile == true) {
                        operationType = 2;
                    } else if (hasFolder == true && hasFile == false) {
                        operationType = 1;
                    } else if (hasFolder == false && hasFile == true) {
                        operationType = 0;
                    }

                }
                // Only asks for confirmation; the actual delete happens in onClick on
                // btn_confirm2.
                showMenuDialog(operationType);


            }
        });
        cancelEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel works only when the list has entries. It unchecks everything, resets the
                // select-all label and flag, restores the normal bar, re-enables the list and
                // flips editMode back.
                if (entities != null && entities.size() > 0) {
                    selectAllButton.setText("全选");
                    for (int i = 0; i < entities.size(); i++) {
                        entities.get(i).isCheck = false;
                    }
                    selectAllPending = true;
                    normalBottomBar.setVisibility(View.VISIBLE);
                    editBottomBar.setVisibility(View.GONE);
                    recyclerView.setEnabled(true);
                    bookmarkAdapter.editMode = !bookmarkAdapter.editMode;
                    bookmarkAdapter.notifyDataSetChanged();
                }
            }
        });

        // 切换编辑模式


        bookmarkAdapter.editMode = !bookmarkAdapter.editMode;

        // The adapter header is shown only for listType 3, then every row is rebound in the new
        // mode.
        bookmarkAdapter.setHeaderVisible(listType == 3 ? true : false);
        bookmarkAdapter.notifyDataSetChanged();

    }

    /**
     * 用于震动的辅助方法
     */
    private void vibrate() {
        // After a single 50 ms pulse, the pattern plays once because repeat is -1. Per the
        // platform API, its values alternate off and on durations, starting with a 50 ms wait.
        final long[] pattern = {50, 0L, 0L, 0L}; // 停止 开启
        vibrator.vibrate(50);
        vibrator.vibrate(pattern, -1);
    }

    /**
     * 设置 UrlEntity 的排序顺序
     *
     * @param entity 要设置的 UrlEntity
     * @param flag   操作类型，1 表示上移，2 表示下移
     */

    private void setEntityOrder(UrlEntity entity, int flag) {
        long order;
        // 调用 BookmarkSyncUtil 的 nextOrder 方法计算下一个排序值
        order = BookmarkSyncManager.nextOrder(favoriteDao, flag, entity.getParentfileid());
        // The new order value comes from BookmarkSyncManager.nextOrder for the entry's parent
        // folder. It is stored on the entity, written with updateRecord mode 2, and the list is
        // reloaded to show the new position.
        entity.setOrderby(order);
        // 更新数据库中的记录
        favoriteDao.updateRecord(entity, 2);
        // 重新加载数据以刷新 UI
        reloadData();
    }

    private void setupMainUI(View view) {
        // Binds every view the other methods use, sets up the permission banner, and sets each
        // bar's starting visibility for the current mode.
        recyclerView = (RecyclerView) view.findViewById(R.id.id_bookmark_listview);
        bottomContainer = (RelativeLayout) view.findViewById(R.id.bottom_container);
        addButton = (Button) view.findViewById(R.id.btn_add_bookmark);
        clearButton = (Button) view.findViewById(R.id.btn_clear_bookmark);
        devFeatureButton = (Button) view.findViewById(R.id.btn_dev_feature);
        importExportButton = (Button) view.findViewById(R.id.btn_import_export);
        editButton = (Button) view.findViewById(R.id.btn_edit_bookmark);
        videoHistoryLayout = (RelativeLayout) view.findViewById(R.id.ll_video_layout);
        normalBottomBar = view.findViewById(R.id.ll_normal_bottom_bar);
        editBottomBar = view.findViewById(R.id.ll_edit_bottom_bar);

        moveToFolderButton = view.findViewById(R.id.btn_move_to_folder);
        selectAllButton = view.findViewById(R.id.btn_select_all);
        deleteButton = view.findViewById(R.id.btn_delete);
        cancelEditButton = view.findViewById(R.id.btn_cancel);

        permissionHintLayout = view.findViewById(R.id.hintOpensetupStorePermission);
        openPermissionText = view.findViewById(R.id.openSystemPermission);
        closeHintButton = view.findViewById(R.id.closeHintView);
        permissionHintLayout.setVisibility(View.GONE);
        initVideoHistoryDao();

        openPermissionText.setOnClickListener(v -> {
            openPermissionSettings(v);

        });
        closeHintButton.setOnClickListener(v ->

        {
            hideHint(v);

        });
        // The banner shows when AppConfig's Android 11 user type is 1 or 2 and any of the storage
        // permissions is missing; onResume works this out again each time.
        if ((AppConfig.getAdapterAndroid11UserType(context) == 1 ||
                AppConfig.getAdapterAndroid11UserType(context) == 2)&&!BrowserUtils.hasPermissions(context, PermissionHelper.storagePermissions)) {
            permissionHintLayout.setVisibility(View.VISIBLE);
        }
        videoHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VideoHistoryActivity.class);
                com.tormetra.publiccode.util.BrowserUtils.startActivitySafely(context, intent);
            }
        });
        // Starting layout only; updateEmptyState later adjusts it to the loaded entry count.
        if (isAddMode) {
            setListBottomMargin(0);
            videoHistoryLayout.setVisibility(View.GONE);

            addButton.setVisibility(View.GONE);
            normalBottomBar.setVisibility(View.GONE);
        } else {
            setListBottomMargin(48);
            if (listType == 1) {
                // For listType 1 the video-history entry starts visible unless the type-page
                // header is in use; onResume then shows it only when history exists.
                videoHistoryLayout.setVisibility(isFromTypePage ? View.GONE : View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                normalBottomBar.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.GONE);
                normalBottomBar.setVisibility(View.VISIBLE);
                videoHistoryLayout.setVisibility(View.GONE);
            }
            editBottomBar.setVisibility(View.GONE);

            clearButton.setVisibility(listType == 3 ? View.GONE : View.VISIBLE);
            devFeatureButton.setVisibility(listType == 3 ? View.GONE : View.VISIBLE);
            importExportButton.setVisibility(listType == 3 ? View.GONE : View.VISIBLE);

            // Button listeners are attached only outside add mode, where these buttons can be
            // visible.
            addButton.setOnClickListener(v -> {
                onAddClick(v);
            });
            clearButton.setOnClickListener(v -> {
                onClearButtonClick(v);
            });

            devFeatureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "该功能尚在开发中，即将上线", Toast.LENGTH_SHORT).show();
                    BrowserUtils.showGlobalToast("click_browser_import_export_num");
                }
            });
            importExportButton.setOnClickListener(v -> {
                onImportExportClick(v);
            });
            editButton.setOnClickListener(v -> {
                onEditClick(v);
            });

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        // Requires arguments: "type" must be present, and getInt returns 0 when it is missing.
        // "isadd" and "type_from" default to false.
        View view = View.inflate(context, 2131558694, null);
        Bundle arg = this.getArguments();
        listType = arg.getInt("type");
        isAddMode = arg.getBoolean("isadd", false);
        isFromTypePage = arg.getBoolean("type_from", false);
        prefs = context.getSharedPreferences("LableisChanged", Context.MODE_PRIVATE);
        setupMainUI(view);
        // favoriteDao stays null when no database is open. showClearDialog checks for this, but
        // several other paths use it directly.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db != null) {
            favoriteDao = new BrowserDao(db, BrowserApplication.getInstance());
        }
        return view;
    }

    /**
     * 类型为 1 时显示清空确认对话框，否则按登录状态同步或跳转到登录页面。
     */

    public void showClearDialog() {
        // For listType 1, confirming deletes all type-1 records, clears entities in place so the
        // adapter's list empties as well, and refreshes the empty state.
        if (listType == 1) {
            ConfirmDialog confirmDialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (favoriteDao == null) {
                        return;
                    }
                    favoriteDao.deleteRecordsByType(1);
                    try {
                        if (entities!=null){
                            entities.clear();
                        }
                        bookmarkAdapter.notifyDataSetChanged();
                        updateEmptyState(entities);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onCancel() {

                }
            }, 2131821162);

            confirmDialog.setTitleText(context.getString(2131755504));
            confirmDialog.setCancelText("取消");
            confirmDialog.setConfirmText("确认");
            confirmDialog.setCancelable(true);
            confirmDialog.show();
            confirmDialog.showRootLayout();
            return;
        }
        // 检查用户是否已经登录

        if (PreferenceUtils.getUserLoginType(context) != 0) {
            // A logged-in user (login type not 0) triggers a full sync. Otherwise needRefresh is
            // set and the login screen opens for result 2070 through the host Activity.
            BookmarkSyncManager.getInstance().syncAll();
        } else {
            // 未登录，跳转到登录页面
            needRefresh = true;
            Intent intent = new Intent(context, UserCentreActivity.class);
            intent.putExtra("from", 1);
            ((Activity) context).startActivityForResult(intent, 2070);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a login the list reloads. Otherwise a pending permission check reloads it and
        // clears the flag. Only one of the two branches runs per resume.
        if (needRefresh && PreferenceUtils.getUserLoginType(context) != 0 ) {
            reloadData();
        } else if (pendingPermissionCheck) {
            reloadData();
            pendingPermissionCheck = false;
        }
        // The video-history entry appears only for listType 1 without the type-page header, and
        // only when the history table has at least one row.
        if (!isFromTypePage&&listType == 1) {
            if (videoHistoryDao==null){
                initVideoHistoryDao();
            }
            if (videoHistoryDao != null) {
                if (videoHistoryDao.getAll().size() > 0) {
                    videoHistoryLayout.setVisibility(View.VISIBLE);
                } else {
                    videoHistoryLayout.setVisibility(View.GONE);
                }
            }

        }else {
            videoHistoryLayout.setVisibility(View.GONE);
        }
        // Reset on every resume, so returning from login without logging in does not cause a later
        // reload.
        needRefresh = false;
        try {
            // The banner is worked out again because the user may have granted or revoked
            // permissions while away; exceptions are only logged.
            if ((AppConfig.getAdapterAndroid11UserType(context) == 1 ||
                    AppConfig.getAdapterAndroid11UserType(context) == 2)&&!BrowserUtils.hasPermissions(context, PermissionHelper.storagePermissions)) {
                permissionHintLayout.setVisibility(View.VISIBLE);
            } else {
                permissionHintLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        // 初始化适配器
        bookmarkAdapter = new BookmarkAdapter(context, entities, isAddMode, favoriteDao, urlOpenListener);
        emptyView = view.findViewById(R.id.empty_view);
      headerOffset = 0;

        // With the type-page header, the offset becomes 1 and video items come from label position
        // "1". Exceptions are swallowed, so videoItems may stay null.
        if (isFromTypePage) {
            headerOffset++;
            try {
                videoItems = favoriteDao.getLabelsByPosition("1");
                if (!PreferenceUtils.isReviewed(context)){
                    videoItems.get(4).title = "视频";
                }

            } catch (Exception e) {
            }
            bookmarkAdapter.setVideoItems(videoItems);

        }
        gridLayoutManager = new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The saved position is checked against the adapter's item count before the RecyclerView
        // scrolls to it.
        if (listType == 3) {
            scrollToPositionSafe(recyclerView, PreferenceUtils.getBookmarkRecyclerViewPosition(context));
        }
        recyclerView.setAdapter(bookmarkAdapter);
        // When scrolling settles, listType 3 stores the adapter position of the first visible
        // child so the next load can return to it. Scrolling down also hides the keyboard.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 检查 RecyclerView 是否有子项

                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    try {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams();
                        int verticalPosition = layoutParams.getViewAdapterPosition();
                        String message = "onScrollStateChanged: " + verticalPosition;
                        if (listType == 3) {
                            PreferenceUtils.setBookmarkRecyclerViewPosition(context, verticalPosition);
                        }
                    } catch (Exception e) {
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    // 向下滑动隐藏键盘
                   com.tormetra.publiccode.util.BrowserUtils.hideKeyboard(((Activity) context));
                }
            }
        });
        // A final copy so the anonymous listeners below can capture it.
        int finalHeaderOffset = headerOffset;
        // 设置点击和长按监听器
        bookmarkAdapter.setOnItemClickListener(new BookmarkAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // ClickThrottle drops taps that come too close together.
                if (ClickThrottle.allowClick(context)){
                    try {
                        // If the menu is open, the tap only closes it.
                        if (menuPopup != null && menuPopup.isShowing()) {
                            menuPopup.dismiss();
                        } else {
                            if(entities==null){
                                return;
                            }
                            int filetype= 0;
                            // Both branches subtract the header from the position. Folders open
                            // FolderDetailActivity with their timestamp as id, and other entries
                            // go through openItem.
                            if (isFromTypePage){
                               filetype  = entities.get(position - 1).getFiletype();
                            }else {
                                filetype = entities.get(position).getFiletype();
                            }

                               if (filetype  ==  1) {
                                Intent intent = new Intent(getActivity(), FolderDetailActivity.class);
                                intent.putExtra("timestamp", entities.get(position - finalHeaderOffset).getTimestamp());
                                intent.putExtra("foldername", entities.get(position - finalHeaderOffset).getTitle());
                                startActivity(intent);
                            } else {
                                openItem(position,finalHeaderOffset);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure is logged and sent to the analytics reporter instead of
                        // crashing the tap.
                        AnalyticsReporter.reportThrowable(context, e);
                    }
                }

            }
        });
        bookmarkAdapter.setOnItemLongClickListener(new BookmarkAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                } else {
                    // A new menu is built for every long press. Both index fields store the entity
                    // index, and the menu is placed 54 dp below the top of the row on screen.
                    menuPopup = createItemMenu();
                    menuPopup.setFocusable(true);
                    selectedPosition = position - finalHeaderOffset;
                    vibrate();
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    showMenuAt(view, location[1] + BrowserUtils.toPixels(54));
                    popupPosition = position - finalHeaderOffset;
                }
            }
        });
        // The adapter reports when row-by-row checking reaches or leaves the full selection,
        // keeping the button label and selectAllPending consistent.
        bookmarkAdapter.setOnSelectAllListener(new BookmarkAdapter.OnSelectAllListener() {
            @Override
            public void onSelectAllChanged(Boolean allSelected) {
                if (allSelected) {
                    selectAllButton.setText("取消全选");
                    selectAllPending = false;
                } else {
                    selectAllButton.setText("全选");
                    selectAllPending = true;
                }

            }
        });

        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needed by vibrate, which the long-click listener calls.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        createItemMenu();
        // An initial menu exists before any long press, so the tap and touch handlers can query
        // menuPopup.
        menuPopup = createItemMenu();

        // 获取RecyclerView的布局参数
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();

        // listType 3 lists get no bottom margin; other lists keep 48 dp for the bottom bar.
        if (listType == 3) {
            // 当列表为转码书签时，底部边距为0
            params.bottomMargin = 0;
        } else {
            // 其他列表保持原有边距
            params.bottomMargin = com.tormetra.publiccode.util.BrowserUtils.dpToPx(context, 48);
        }

        // 更新布局参数
        recyclerView.setLayoutParams(params);

        // Shows the empty state for the initial list right away, then starts the background load.
        updateEmptyState(entities);
        reloadData();
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);
    }

    @Override
    public void onClick(View view) {
        // Handles clicks from the InputDialog and the ActionDialog, told apart by view id.
        switch (view.getId()) {
            // Setting the field to null forces the next rename or export to build a new dialog in
            // its own mode.
            case R.id.btn_cancel1:
                inputDialog.dismiss();
                inputDialog = null;
                break;
            // The name must be non-empty and must not equal any existing folder's title. For
            // example, typing "News" while a folder "News" exists shows a toast, and the dialog
            // stays open.
            case R.id.btn_confirm:

                EditText editText = inputDialog.getEditText();
                // 获取所有文件夹
                ArrayList<UrlEntity> folderList = getFavoriteDao().getFolderRecords();
                String folderName = editText.getText().toString();

                if (folderName.equals("")) {
                    BrowserUtils.showCenterToast(context.getString(2131755044));
                    break;
                } else {
                    boolean flag1 = false;
                    for (UrlEntity i : folderList) {
                        if (folderName.equals(i.getTitle())) {
                            flag1 = true;
                            break;
                        }
                    }
                    if (flag1 == true) {

                        BrowserUtils.showCenterToast(context.getString(2131755045));
                        break;
                    } else {
                        // Mode 1 creates a root folder (type 2, filetype 1) timestamped now. Its
                        // order comes from nextOrder with flag 3, and a result of -1 falls back to
                        // the timestamp.
                        if (inputDialog.getMode() == 1) {
                            UrlEntity entity = new UrlEntity();
                            entity.setTitle(folderName);
                            entity.setTimestamp(System.currentTimeMillis());
                            entity.setType(2);
                            entity.setFiletype(1);
                            try {
                                long nextOrder = BookmarkSyncManager.nextOrder(favoriteDao, 3, entity.getParentfileid());
                                entity.setOrderby(nextOrder == -1 ? entity.getTimestamp() : nextOrder);
                                favoriteDao.insertHistoryRecord(entity);
                                BrowserUtils.showCenterToast(context.getString(2131755305));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // In rename mode the folder picked from the menu is retitled in place
                            // and its title saved.
                            selectedEntity.setTitle(folderName);
                            try {
                                favoriteDao.updateRecordTitle(selectedEntity);
                                BrowserUtils.showCenterToast(context.getString(2131755291));
                            } catch (Exception e) {
                            }

                        }

                        editText.setText("");
                    }
                }
                // Reached only after a successful create or rename; the validation failures above
                // leave the dialog open.
                inputDialog.dismiss();
                inputDialog = null;
                reloadData();
                break;
            case R.id.btn_cancel:

                inputDialog.dismiss();
                inputDialog = null;
                break;
            case R.id.btn_confirm2:
                //确定删除
                try {
                    // Type 4 deletes transcode entries. Type 0 deletes the chosen records by
                    // timestamp. Types 1 and 2 also delete every record whose parent id is a
                    // selected folder's timestamp.
                    if (operationType == 4) {
                        getTranscodeDao().deleteBooks(pendingItems);
                    } else if (operationType == 0) {
                        getFavoriteDao().deleteRecordsByTimestamp(selectedItems);
                    } else {
                        getFavoriteDao().deleteRecordsByTimestamp(selectedItems);
                        getFavoriteDao().deleteRecordsByParentIds(selectedTimestamps);
                    }
                    // Selections are cleared so the next batch starts empty. A logged-in user's
                    // bookmarks are then synced after the reload.
                    pendingItems.clear();
                    selectedTimestamps.clear();
                    selectedItems.clear(); // 清空已选中的项


                    reloadData();
                    if (PreferenceUtils.getUserLoginType(context) != 0){
                        BookmarkSyncManager.getInstance().syncBookmarks(false);}
                } catch (SQLiteFullException e) {
                    Toast.makeText(context, "存储空间已满，请及时清理", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                // The confirm dialog closes whether the delete succeeded or failed.
                actionDialog.dismiss();
                break;

            case R.id.btn_cancel2:
                // Cancelling drops the pending selection so a later confirm cannot delete it.
                selectedTimestamps.clear(); // 清空已选中的项
                selectedItems.clear();
                actionDialog.dismiss();
                break;
            default:
                break;
        }

    }
        /**
         * Nothing beyond the superclass; pendingPermissionCheck is static and outlives this
         * fragment.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();

        }
}
