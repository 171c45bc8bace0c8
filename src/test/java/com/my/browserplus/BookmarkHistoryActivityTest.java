package com.my.browserplus;

import static com.my.browserplus.AddFavoriteActivityTest.dao;
import static com.my.browserplus.AddFavoriteActivityTest.save;
import static com.my.browserplus.Steps.menuItem;
import static com.my.browserplus.Steps.openPage;
import static com.my.browserplus.Steps.popupItem;
import static com.my.browserplus.Steps.row;
import static com.my.browserplus.Steps.settle;
import static com.my.browserplus.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.my.browserplus.fragment.BookmarkListFragment;
import com.my.browserplus.fragment.FavoriteFragment;
import com.my.browserplus.fragment.HistoryFragment;
import com.my.browserplus.host.AppHost;
import com.tormetra.publiccode.entity.UrlEntity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The bookmarks & history screen (BookmarkHistoryActivity, BookmarkListFragment's tabs). */
@RunWith(RobolectricTestRunner.class)
public class BookmarkHistoryActivityTest {
    private static final String ONE = "http://localhost/one.html";
    private static final String TWO = "http://localhost/two.html";
    private static final String THREE = "http://localhost/three.html";
    private BrowserActivity browser;
    private BookmarkHistoryActivity screen;

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    /**
     * orderby equals the time. Parent 0 puts the bookmark at the top level, which is what stored()
     * reads.
     */
    static UrlEntity bookmark(String title, String url, long time, long parent) {
        UrlEntity entity = new UrlEntity();
        entity.setTitle(title);
        entity.setUrl(url);
        entity.setTimestamp(time);
        entity.setOrderby(time);
        entity.setType(2);
        entity.setParentfileid(parent);
        dao().saveRecord(entity, false);
        return entity;
    }

    /** The app started with these bookmarks (oldest first), then menu -> bookmarks & history -> the bookmarks tab. */
    private FavoriteFragment favoritesWith(String... titles) throws Exception {
        browser = AppHost.start();
        String[] urls = {ONE, TWO, THREE};
        // Titles get ONE, TWO and THREE in turn, with times 1000, 2000 and 3000. A fourth title
        // would run past the urls array.
        for (int i = 0; i < titles.length; i++) {
            bookmark(titles[i], urls[i], 1000L * (i + 1), 0);
        }
        screen = openScreen(browser);
        // Index 2 of the tab strip is the bookmarks tab.
        return tab(screen, 2, FavoriteFragment.class);
    }

    private static BookmarkHistoryActivity openScreen(BrowserActivity browser) throws Exception {
        menuItem(browser, 2131363952);
        BookmarkHistoryActivity screen = AppHost.follow(browser);
        settle();
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(BookmarkHistoryActivity screen, int index, Class<T> type) {
        // The tab views are children of the first child of the tabs view, so the index counts tabs
        // from the left.
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(index).performClick();
        settle();
        // Returns the first attached fragment of the type. Fails the test when the tap did not
        // attach one.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Titles in adapter order, as the user sees them.
     */
    private static List<String> shown(BookmarkListFragment list) {
        List<String> titles = new ArrayList<>();
        RecyclerView view = list.recyclerView;
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            titles.add(((android.widget.TextView) row(view, i).findViewById(R.id.item_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Top-level records in dao order. The move, delete and drag checks compare against this, not
     * against the screen.
     */
    private static List<String> stored() {
        List<String> titles = new ArrayList<>();
        for (UrlEntity entity : dao().getRecordsByParentId(0)) {
            titles.add(entity.getTitle());
        }
        return titles;
    }

    /**
     * The long press opens a popup. Idling lets it show before the item is picked.
     */
    private static void longPressItem(BookmarkListFragment list, int position, int menuItem) {
        row(list.recyclerView, position).findViewById(R.id.item_fragment_listview_root).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        popupItem(menuItem);
    }

    private static void dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        settle();
    }

    @Test
    public void aBookmarkIsListedAndOpensInTheBrowser() throws Exception {
        FavoriteFragment favorites = favoritesWith("一", "二");
        // Newest first: 二 (time 2000) is above 一 (time 1000).
        assertEquals(List.of("二", "一"), shown(favorites));
        // Row 1 is 一, the older bookmark, so its url ONE is what must come back.
        tap(row(favorites.recyclerView, 1).findViewById(R.id.item_fragment_listview_root));

        // The screen finishes with code 90 and the url in "result". The test then hands that
        // result to the browser itself.
        assertEquals(90, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(ONE, result.getStringExtra("result"));
        browser.onActivityResult(0, 90, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ONE, shadowOf(AppHost.findWebView(browser.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void theItemMenuDeletesMovesAndEdits() throws Exception {
        FavoriteFragment favorites = favoritesWith("一", "二", "三");

        longPressItem(favorites, 2, R.id.tv_favorite_up);
        assertEquals(List.of("一", "三", "二"), stored());
        longPressItem(favorites, 0, R.id.tv_favorite_down);
        assertEquals(List.of("三", "二", "一"), stored());
        longPressItem(favorites, 1, R.id.tv_delect_favorite);
        assertEquals(List.of("三", "一"), stored());
        assertEquals(List.of("三", "一"), shown(favorites));

        longPressItem(favorites, 1, R.id.tv_edit_favorite_name);
        AddFavoriteActivity edit = AppHost.follow(favorites.getActivity());
        ((EditText) edit.findViewById(R.id.modify_title_edit)).setText("第一");
        save(edit);
        assertEquals(List.of("三", "第一"), stored());
    }

    @Test
    public void aFolderTappedBelowTheSearchScreensSiteRowOpensThatFolder() throws Exception {
        browser = AppHost.start();
        bookmark("一", ONE, 1000L, 0);
        AddFavoriteActivityTest.folder("新闻", 3000L);
        dao().saveLabels(new JSONArray().put("视频"), new JSONArray().put(TWO), null, 1, new JSONArray().put(0));
        // Row 0 of this list is the site row, so row 1 is the first entry below it, the folder 新闻.
        MainScreen.addressBar(browser);
        FavoriteFragment favorites = null;
        // Keeps the last match if several are attached. If none is found, the tap below throws.
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FavoriteFragment) {
                favorites = (FavoriteFragment) fragment;
            }
        }
        tap(row(favorites.recyclerView, 1).findViewById(R.id.item_fragment_listview_root));

        assertEquals("新闻", shadowOf(browser).getNextStartedActivity().getStringExtra("foldername"));
    }

    @Test
    public void editModeMovesIntoANewFolderAndDeletesItWithItsItems() throws Exception {
        FavoriteFragment favorites = favoritesWith("一", "二");

        // In this flow the exportBookmarkToHtml entry opens an input dialog, and its text names a
        // new folder.
        favorites.importExportButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exportBookmarkToHtml).performClick();
        ((EditText) ((com.my.browserplus.view.dialog.InputDialog) ShadowDialog.getLatestDialog()).getEditText()).setText("新闻");
        dialogButton(R.id.btn_confirm);
        // The new folder is listed above both bookmarks.
        assertEquals(List.of("新闻", "二", "一"), shown(favorites));

        assertTrue(favorites.editButton.isShown());
        favorites.editButton.performClick();
        // Rows 1 and 2 are the two bookmarks. The folder in row 0 stays unselected.
        row(favorites.recyclerView, 1).findViewById(R.id.item_fragment_listview_ll).performClick();
        row(favorites.recyclerView, 2).findViewById(R.id.item_fragment_listview_ll).performClick();
        favorites.moveToFolderButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 of the picker is the only folder, 新闻.
        RecyclerView folders = ShadowDialog.getLatestDialog().findViewById(R.id.id_url_history);
        row(folders, 0).findViewById(R.id.txtTitle).performClick();
        settle();
        // Only the folder is left at the top level. Both bookmarks now have its timestamp as their
        // parent.
        assertEquals(List.of("新闻"), stored());
        long folderId = dao().getFolderRecords().get(0).getTimestamp();
        assertEquals(2, dao().getRecordsByParentId(folderId).size());

        favorites.selectAllButton.performClick();
        favorites.deleteButton.performClick();
        // Deleting the selected folder also removes the items inside it, so no records remain.
        dialogButton(R.id.btn_confirm2);
        assertTrue(dao().getHistoryRecords().isEmpty());
    }

    @Test
    public void dragToReorderIsStored() throws Exception {
        FavoriteFragment favorites = favoritesWith("一", "二", "三");
        favorites.editButton.performClick();

        drag(favorites.recyclerView, 0, 2);
        assertEquals(List.of("二", "一", "三"), stored());
    }

    /** Drags a row by its handle as ItemTouchHelper does: startDrag, onMove per step, clearView at the drop. */
    static void drag(RecyclerView list, int from, int to) throws Exception {
        View handle = row(list, from).findViewById(R.id.drag_handle);
        long now = android.os.SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The callback is a private field of ItemTouchHelper, so it is read by reflection.
        // Renaming that field breaks this helper.
        java.lang.reflect.Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(itemTouchHelper(list));
        // Taken before any move because positions change as rows swap, and clearView needs the
        // holder that was dragged.
        RecyclerView.ViewHolder moving = list.findViewHolderForAdapterPosition(from);
        // +1 when dragging down, -1 when dragging up. With from equal to to, no move happens and
        // only the drop runs.
        int step = from < to ? 1 : -1;
        for (int i = from; i != to; i += step) {
            RecyclerView.ViewHolder over = list.getChildViewHolder(row(list, i + step)); // the list scrolls along with the drag
            callback.onMove(list, list.findViewHolderForAdapterPosition(i), over);
            row(list, 0);
        }
        callback.clearView(list, moving);
        settle();
    }

    private static ItemTouchHelper itemTouchHelper(RecyclerView list) {
        // Throws when no ItemTouchHelper is attached to the list.
        for (int i = list.getItemDecorationCount() - 1; i >= 0; i--) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                return (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        throw new AssertionError("no drag helper");
    }

    @Test
    public void historyRecordsEachLoadOnceNewestFirstDeletesOneAndClearsAll() throws Exception {
        BrowserActivity browser = AppHost.start();
        openPage(browser, ONE, "第一页");
        openPage(browser, TWO, "第二页");
        openPage(browser, ONE, "第一页");
        BookmarkHistoryActivity screen = openScreen(browser);

        HistoryFragment history = tab(screen, 0, HistoryFragment.class);
        // ONE was loaded twice but is listed once, and its latest load puts it first.
        assertEquals(List.of("第一页", "第二页"), shown(history));
        longPressItem(history, 1, R.id.tv_delect_favorite);
        // Deleting row 1 (第二页) leaves one stored record.
        assertEquals(1, dao().getRecentLocalRecords().size());
        assertEquals(List.of("第一页"), shown(history));

        // The confirm button bt_header_right must empty the history completely.
        history.addButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialogButton(R.id.bt_header_right);
        assertTrue(dao().getRecentLocalRecords().isEmpty());
    }

    @Test
    public void theVideoHistoryRowOpensVideoHistory() throws Exception {
        BrowserActivity browser = AppHost.start();
        com.my.browserplus.webViewVideo.WebVideBean video = new com.my.browserplus.webViewVideo.WebVideBean();
        video.setTitle("第1集");
        video.setPageUrl(ONE);
        video.setVideoUrl("http://localhost/1.m3u8");
        video.setPlayTime(42000);
        new com.my.browserplus.webViewVideo.VideoHistoryDao(
                com.my.browserplus.webViewVideo.database.DatabaseManager.getInstance().getDatabase(), browser).save(video);
        BookmarkHistoryActivity screen = openScreen(browser);

        HistoryFragment history = tab(screen, 0, HistoryFragment.class);
        View row = history.getView().findViewById(R.id.ll_video_layout);
        // Visible because one video history entry was saved above.
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        assertEquals(VideoHistoryActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
