/*
 * Shows favorites, the stored URL records fetched with parent id 0, in the list screen it inherits
 * from BookmarkListFragment. loadEntries reads them through the favorites DAO and caches the
 * result in urlEntities. deleteAt looks up a position in that same cache, so positions must match
 * the last load. After a delete, reloadData refreshes the list. applyTheme recolours the inherited
 * views from the current theme's attributes.
 */
package com.my.browserplus.fragment;

import android.content.res.Resources;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Toast;

import com.tormetra.publiccode.entity.UrlEntity;
import com.my.browserplus.adapter.TabPagerAdapter2;

import java.util.ArrayList;

public class FavoriteFragment extends BookmarkListFragment {
    /**
     * Last list returned by loadEntries and the list deleteAt indexes into; it stays null until
     * loadEntries first runs.
     */
    private ArrayList<UrlEntity> urlEntities;
    /**
     * Puts the position into the arguments bundle under the key "position".
     */
    public static FavoriteFragment newInstance(int position) {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    public void applyTheme() {

        try {

            Resources res = context.getResources();
            TypedValue background = new TypedValue();
            TypedValue mainBg = new TypedValue();
            TypedValue primaryTxt = new TypedValue();
            Resources.Theme theme = context.getTheme();
            // Passing true resolves attribute references, so resourceId holds the final resource.
            // Any exception in this block is printed and leaves the remaining views unstyled.
            theme.resolveAttribute(com.my.browserplus.R.attr.listBackground, background, true);
            theme.resolveAttribute(com.my.browserplus.R.attr.mainBackground, mainBg, true);
            theme.resolveAttribute(com.my.browserplus.R.attr.primaryTextColor, primaryTxt, true);
            bottomContainer.setBackgroundResource(mainBg.resourceId);
            recyclerView.setBackgroundResource(mainBg.resourceId);
            addButton.setBackgroundResource(background.resourceId);
            addButton.setTextColor(res.getColor(primaryTxt.resourceId));

        } catch (Exception tmp) {
            tmp.printStackTrace();
        }
    }
    @Override
    public void deleteAt(int position) {
        try {
            // The position refers to the cached list from the last loadEntries, not to a fresh
            // query.
            UrlEntity entity = urlEntities.get(position);
            getFavoriteDao().deleteFavorite(entity);
            reloadData();
        } catch (SQLiteFullException tmp) {
            // A full database shows a short toast about storage being full. Any other exception is
            // ignored, so the list is not reloaded.
            Toast.makeText(context, "存储空间已满，请及时清理", Toast.LENGTH_SHORT).show();
        }catch (Exception tmp)
        {

        }
    }

    @Override
    public ArrayList<UrlEntity> loadEntries() {
        try {
            // If the query throws, this returns null and the previously cached list stays in
            // urlEntities.
            urlEntities = getFavoriteDao()
                    .getRecordsByParentId(0);
            return urlEntities;
        } catch (Exception tmp) {
            return null;
        }
    }

    public void setTitleListener(TabPagerAdapter2.TitleListener titleListener) {
        urlOpenListener = titleListener;
    }
}
