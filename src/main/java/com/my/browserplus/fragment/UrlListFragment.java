/*
 * Shows bookmarks stored by the transcode DAO in the list screen inherited from
 * BookmarkListFragment. loadEntries fetches the bookmarks and caches them in urlEntities. deleteAt
 * opens the shared database through DatabaseHelper, resolves the position against a fresh
 * loadEntries result, deletes that entry with a new BookDao and then reloads the list. applyTheme
 * styles the list, the add button and the edit-mode buttons from theme attributes.
 */
package com.my.browserplus.fragment;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;

import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.bookmark.BookDao;
import com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper;
import com.my.browserplus.adapter.TabPagerAdapter2;

import java.util.ArrayList;

public class UrlListFragment extends BookmarkListFragment {
    /**
     * Replaced by a new BookDao on every deleteAt; it is not used elsewhere here.
     */
    private BookDao writer;
    /**
     * Stores the position argument under the key "position" in the fragment's arguments bundle.
     */
    public static UrlListFragment newInstance(int position) {
        UrlListFragment fragment = new UrlListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Starts as an empty list rather than null; each loadEntries call replaces it.
     */
    private ArrayList<UrlEntity> urlEntities = new ArrayList<>();

    public void applyTheme() {

        try {
            Resources res = context.getResources();
            TypedValue background = new TypedValue();
            TypedValue mainBg = new TypedValue();
            TypedValue primaryTxt = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(com.my.browserplus.R.attr.listBackground, background, true);
            theme.resolveAttribute(com.my.browserplus.R.attr.mainBackground, mainBg, true);
            theme.resolveAttribute(com.my.browserplus.R.attr.primaryTextColor, primaryTxt, true);
            // Backgrounds come from resolved theme attributes; any exception is printed and leaves
            // later views unstyled.
            bottomContainer.setBackgroundResource(mainBg.resourceId);
            recyclerView.setBackgroundResource(mainBg.resourceId);
            addButton.setBackgroundResource(background.resourceId);
            // The edit, select-all, delete and cancel buttons share the list background, unlike
            // the other list fragments, which style only the add button.
            editButton.setBackgroundResource(background.resourceId);
            selectAllButton.setBackgroundResource(background.resourceId);
            deleteButton.setBackgroundResource(background.resourceId);
            cancelEditButton.setBackgroundResource(background.resourceId);
        } catch (Exception tmp) {
            tmp.printStackTrace();
        }
    }

    @Override
    public void deleteAt(int position) {
        try {
            SQLiteDatabase database = DatabaseHelper.getInstance(context).getDatabase();
            // Returns without deleting or reloading when DatabaseHelper has no open database.
            if (database == null) {
                return;
            }
            writer = new BookDao(database, context);
            // Queries the bookmarks again instead of using the cache, so the position indexes the
            // current stored order. A null result or a bad position throws, and the exception is
            // printed.
            UrlEntity tmpEntity = loadEntries().get(position);
            writer.delete(tmpEntity);
            reloadData();
        } catch (Exception tmp) {
            tmp.printStackTrace();
        }
    }

    @Override
    public ArrayList<UrlEntity> loadEntries() {
        try {
            // Returns null if the transcode DAO throws, leaving the earlier list in urlEntities.
            urlEntities = getTranscodeDao()
                    .getBookmarks();
            return urlEntities;
        } catch (Exception tmp) {
            return null;
        }
    }

    public void setTitleListener(TabPagerAdapter2.TitleListener titleListener) {
        urlOpenListener = titleListener;
    }
}
