/*
 * Lists recent local browsing history in the list screen inherited from BookmarkListFragment.
 * loadEntries reads the recent records through the favorites DAO and caches them in urlEntities.
 * deleteAt removes the record at a position in that cache, reloads the list and, for logged-in
 * users, starts a bookmark sync. applyTheme recolours the inherited views and the header text,
 * choosing the header colour by the app-wide night-mode flag.
 */
package com.my.browserplus.fragment;

import android.content.res.Resources;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Toast;

import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.util.AnalyticsReporter;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.adapter.TabPagerAdapter2;
import com.my.browserplus.utils.BookmarkSyncManager;
import com.my.browserplus.utils.PreferenceUtils;

import java.util.ArrayList;

import org.adblockplus.libadblockplus.R;

public class HistoryFragment extends BookmarkListFragment {
    /**
     * Cache filled by loadEntries; deleteAt resolves positions against it, so it must come from
     * the most recent load.
     */
    private ArrayList<UrlEntity> urlEntities;
    /**
     * Stores the position argument under the key "position" in the fragment's arguments bundle.
     */
    public static HistoryFragment newInstance(int position) {
        HistoryFragment fragment = new HistoryFragment();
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
            // Unlike the other list screens, the attribute ids here come from the imported
            // library's R class. They are resolved with reference following, so resourceId is the
            // final resource.
            theme.resolveAttribute(R.attr.listBackground, background, true);
            theme.resolveAttribute(R.attr.mainBackground, mainBg, true);
            theme.resolveAttribute(R.attr.primaryTextColor, primaryTxt, true);
            bottomContainer.setBackgroundResource(mainBg.resourceId);
            recyclerView.setBackgroundResource(mainBg.resourceId);
            addButton.setBackgroundResource(background.resourceId);
            addButton.setTextColor(res.getColor(primaryTxt.resourceId));
            // The night colour is used when BrowserApplication.nightMode is set; otherwise a fixed
            // colour resource id is used.
            headerTextView.setTextColor(res.getColor((BrowserApplication.nightMode ? R.color.tv_night : 2131099986)));

        } catch (Exception tmp) {
            tmp.printStackTrace();
            // Besides printing, the failure is passed to the analytics reporter together with the
            // context.
            AnalyticsReporter.reportThrowable(context, tmp);
        }
    }

    @Override
    public void deleteAt(int position) {
        try {
            UrlEntity entity = urlEntities.get(position);
            // History rows are removed through the same DAO as favorites, but with its
            // history-specific delete.
            getFavoriteDao().deleteHistoryRecord(entity);
            reloadData();
            // The sync starts only when the stored login type is non-zero. It runs after
            // reloadData, so the local list is already refreshed.
            if (PreferenceUtils.getUserLoginType(context) != 0) {
                BookmarkSyncManager.getInstance().syncBookmarks(false);
            }
        } catch (SQLiteFullException tmp) {
            // A full database shows a short storage-full toast and skips the sync. Other
            // exceptions are ignored.
            Toast.makeText(context, "存储空间已满，请及时清理", Toast.LENGTH_SHORT).show();
        }catch (Exception tmp)
        {

        }

    }

    @Override
    public ArrayList<UrlEntity> loadEntries() {
        try {
            // On failure this returns null and keeps the earlier cache.
            urlEntities = getFavoriteDao()
                    .getRecentLocalRecords();
            return urlEntities;
        } catch (Exception tmp) {
            return null;
        }
    }

    public void setTitleListener(TabPagerAdapter2.TitleListener titleListener) {
        urlOpenListener = titleListener;
    }
}
