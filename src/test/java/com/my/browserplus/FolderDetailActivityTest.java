package com.my.browserplus;

import static com.my.browserplus.AddFavoriteActivityTest.dao;
import static com.my.browserplus.AddFavoriteActivityTest.folder;
import static com.my.browserplus.Steps.menuItem;
import static com.my.browserplus.Steps.row;
import static com.my.browserplus.AddFavoriteActivityTest.save;
import static com.my.browserplus.BookmarkHistoryActivityTest.bookmark;
import static com.my.browserplus.BookmarkHistoryActivityTest.drag;
import static com.my.browserplus.Steps.popupItem;
import static com.my.browserplus.Steps.settle;
import static com.my.browserplus.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.my.browserplus.fragment.FavoriteFragment;
import com.my.browserplus.host.AppHost;
import com.tormetra.publiccode.entity.UrlEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A bookmark folder's contents (FolderDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class FolderDetailActivityTest {
    /**
     * Ids are kept apart: folder 1000, bookmarks 2000 and 3000, sub-folder 4000, its bookmark
     * 5000.
     */
    private static final long FOLDER = 1000L;
    private static final String ONE = "http://localhost/one.html";
    private static final String TWO = "http://localhost/two.html";

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    /** Main screen -> menu -> bookmarks tab -> the folder "新闻" (the first row). */
    private static FolderDetailActivity openFolder(boolean withSubFolder) throws Exception {
        BrowserActivity browser = AppHost.start();
        folder("新闻", FOLDER);
        bookmark("一", ONE, 2000L, FOLDER);
        bookmark("二", TWO, 3000L, FOLDER);
        if (withSubFolder) {
            dao().moveRecordsToParent(List.of(folder("旧闻", 4000L)), FOLDER);
            bookmark("旧", "http://localhost/old.html", 5000L, 4000L);
        }
        menuItem(browser, 2131363952);
        BookmarkHistoryActivity screen = AppHost.follow(browser);
        settle();
        ((android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2).performClick();
        settle();
        // If no FavoriteFragment is attached this stays null, and the tap below throws.
        FavoriteFragment favorites = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FavoriteFragment) {
                favorites = (FavoriteFragment) fragment;
            }
        }
        tap(row(favorites.recyclerView, 0).findViewById(R.id.item_fragment_listview_root));
        return AppHost.follow(screen);
    }

    private static RecyclerView list(FolderDetailActivity folder) {
        return folder.findViewById(R.id.recycler_view);
    }

    /**
     * Titles come in the DAO's order, which the assertions compare against the list on screen.
     */
    private static List<String> stored(long parent) {
        List<String> titles = new ArrayList<>();
        for (UrlEntity entity : dao().getRecordsByParentId(parent)) {
            titles.add(entity.getTitle());
        }
        return titles;
    }

    private static void longPress(FolderDetailActivity folder, int position, int menuItem) {
        row(list(folder), position).findViewById(R.id.item_fragment_listview_root).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        popupItem(menuItem);
    }

    @Test
    public void aFoldersBookmarkOpensInTheBrowserAndItsMenuWorks() throws Exception {
        FolderDetailActivity folder = openFolder(false);
        assertEquals("新闻", ((android.widget.TextView) folder.findViewById(R.id.title_title_tv)).getText().toString());
        // The bookmark with 3000 is listed before the one with 2000.
        assertEquals(List.of("二", "一"), stored(FOLDER));

        row(list(folder), 1).findViewById(R.id.item_fragment_listview_root).performClick();
        Intent open = shadowOf(folder).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ONE, open.getStringExtra("url"));

        // Moving row 1 up swaps the two bookmarks, so row 0 is now the first one.
        longPress(folder, 1, R.id.tv_favorite_up);
        assertEquals(List.of("一", "二"), stored(FOLDER));
        longPress(folder, 0, R.id.tv_edit_favorite_name);
        AddFavoriteActivity edit = AppHost.follow(folder);
        ((EditText) edit.findViewById(R.id.modify_title_edit)).setText("第一");
        save(edit);
        assertEquals(List.of("第一", "二"), stored(FOLDER));

        // Row 1 is now the second bookmark; deleting it leaves only the renamed one.
        longPress(folder, 1, R.id.tv_delect_favorite);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(List.of("第一"), stored(FOLDER));
    }

    @Test
    public void addingAUrlInsideTheFolderChecksItAndSavesItThere() throws Exception {
        FolderDetailActivity folder = openFolder(false);

        folder.findViewById(R.id.btn_add_folder).performClick();
        AddFavoriteActivity add = AppHost.follow(folder);
        // Saving with an empty URL is rejected first.
        save(add);
        assertEquals(add.getString(R.string.address_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.modify_url_edit)).setText(TWO);
        save(add);
        // TWO is already in the folder, so the duplicate is rejected before the title is checked.
        assertEquals(add.getString(R.string.url_exists), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.modify_title_edit)).setText("三");
        ((EditText) add.findViewById(R.id.modify_url_edit)).setText("https://news.example/three.html");
        save(add);

        // The new bookmark goes to the top of the folder.
        assertEquals(List.of("三", "二", "一"), stored(FOLDER));
    }

    @Test
    public void editModeMovesOutAndDeletesASubFolderWithItsItems() throws Exception {
        FolderDetailActivity folder = openFolder(true);
        assertEquals(List.of("旧闻", "二", "一"), stored(FOLDER));

        AppHost.onScreen(folder.findViewById(R.id.btn_edit)).performClick();
        // In edit mode a row click toggles selection; row 2 is the first bookmark.
        row(list(folder), 2).findViewById(R.id.item_fragment_listview_ll).performClick();
        folder.findViewById(R.id.btn_move).performClick();
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(2131362789);
        row(targets, 0).findViewById(R.id.txtTitle).performClick();
        assertEquals(List.of("旧闻", "二"), stored(FOLDER));
        // Target 0 is the top level, parent 0.
        assertTrue(stored(0).contains("一"));

        row(list(folder), 0).findViewById(R.id.item_fragment_listview_ll).performClick();
        folder.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(List.of("二"), stored(FOLDER));
        assertTrue(stored(4000L).isEmpty());
    }

    @Test
    public void aSelectedSubFolderIsNotOfferedAsItsOwnMoveTarget() throws Exception {
        FolderDetailActivity folder = openFolder(true);
        AppHost.onScreen(folder.findViewById(R.id.btn_edit)).performClick();
        row(list(folder), 0).findViewById(R.id.item_fragment_listview_ll).performClick();
        folder.findViewById(R.id.btn_move).performClick();

        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(2131362789);
        // Every offered target is checked, so the sub-folder must be absent from the whole list.
        for (int i = 0; i < targets.getAdapter().getItemCount(); i++) {
            assertFalse("旧闻".equals(((android.widget.TextView) row(targets, i).findViewById(R.id.txtTitle)).getText().toString()));
        }
    }

    @Test
    public void dragInsideTheFolderIsStored() throws Exception {
        FolderDetailActivity folder = openFolder(false);
        AppHost.onScreen(folder.findViewById(R.id.btn_edit)).performClick();

        // Dragging row 0 onto row 1 reverses the two bookmarks, and the new order is written to
        // the store.
        drag(list(folder), 0, 1);
        assertEquals(List.of("一", "二"), stored(FOLDER));
    }
}
