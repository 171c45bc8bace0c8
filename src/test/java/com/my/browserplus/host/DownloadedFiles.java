package com.my.browserplus.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.browserplus.BrowserActivity;
import com.my.browserplus.DownloadManagerActivity;
import com.my.browserplus.R;
import com.my.browserplus.utils.AppConfig;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import video.download.db.AppServiceHolder;
import video.download.db.DownloadDatabase;

/** Finished downloads in the download manager, where the app opens files from. */
public final class DownloadedFiles {
    private DownloadedFiles() {}

    /** A finished download as the download service leaves it: the file in the download folder, its row done (1005). */
    public static File add(Activity activity, String name, byte[] content) throws Exception {
        // The folder the download service writes to for this package.
        File dir = new File(AppConfig.storageRoot + AppConfig.channelName + File.separator + activity.getPackageName());
        // An existing folder is fine; the mkdirs result is not checked.
        dir.mkdirs();
        File file = new File(dir, name);
        // A file with the same name is overwritten.
        Files.write(file.toPath(), content);
        DownloadDatabase dao = new DownloadDatabase(AppServiceHolder.getInstance(activity).getDatabase(), activity);
        DownloadEntity entity = new DownloadEntity();
        // The address is never fetched; it only fills the row.
        entity.Url = "http://127.0.0.1/" + name;
        entity.FileName = name;
        entity.totalSize = content.length;
        // The row must exist before updateDownloadProgress can set its state and size on it.
        dao.saveDownload(entity);
        entity.state = 1005;
        entity.downloadSize = content.length;
        dao.updateDownloadProgress(entity);
        return file;
    }

    /** Main menu → download manager (its download service bound as the system would). */
    public static DownloadManagerActivity manager(BrowserActivity browser) throws Exception {
        // An explicit intent, so bindService matches it to this service's binder.
        Intent bind = new Intent(browser.getApplicationContext(), DownloadService.class);
        shadowOf(browser.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(DownloadService.class, bind).create().get().onBind(bind));
        AppHost.tap(browser.findViewById(R.id.homeButton));
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(2131363942).performClick();
        // The manager is started from the application context, so its intent is recorded on the
        // application.
        return AppHost.follow(browser, shadowOf(browser.getApplication()).getNextStartedActivity());
    }

    /** Taps the finished download of that name and returns the intent the app started. */
    public static Intent open(DownloadManagerActivity manager, String name) {
        item(manager, name).findViewById(R.id.container).performClick();
        Intent started = shadowOf(manager.getApplication()).getNextStartedActivity();
        // Looks at the application's started intents first, then the activity's; null if neither
        // started anything.
        return started != null ? started : shadowOf(manager).getNextStartedActivity();
    }

    /** The row of the finished download of that name, scrolled to as a swipe would. */
    public static View item(DownloadManagerActivity manager, String name) {
        RecyclerView list = manager.findViewById(R.id.downloaded_listView);
        // Gives the first row whose name matches exactly; fails if none does.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = com.my.browserplus.Steps.row(list, i);
            if (name.equals(((TextView) item.findViewById(R.id.nameText)).getText().toString())) {
                return item;
            }
        }
        throw new AssertionError(name + " is not listed");
    }
}
