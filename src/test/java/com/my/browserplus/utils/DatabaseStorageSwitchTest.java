package com.my.browserplus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.my.browserplus.BrowserApplication;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseHelper;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.entity.ChapterEntity2;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.bookmark.BookDao;
import com.tormetra.publiccode.noveltranscode.bookmark.BookmarkOpenHelper;
import com.tormetra.publiccode.util.ClipboardHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import video.download.core.db.VideoDbHelper;
import video.download.db.AppServiceHolder;
import video.download.db.DownloadDatabase;

/**
 * Rows written while the databases live in private storage must be found after the databases are
 * reopened on external storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the databases need no app start-up
public class DatabaseStorageSwitchTest {

    // the storage roots and database helpers as SplashActivity / the permission-grant screens set them
    private static String openDatabases(Context context, String storageRoot) {
        // cacheDir always ends with a separator; for example, root "/x/" and channel "ch" give
        // "/x/ch/".
        AppConfig.cacheDir = storageRoot + AppConfig.channelName + File.separator;
        ClipboardHelper.dataDir = AppConfig.cacheDir;
        // cacheDir is set before the helpers are created. The test expects their files under it,
        // as the returned path shows.
        DatabaseHelper.initPackagePath(context);
        DatabaseManager.setHelper(new DatabaseHelper(context));
        BookmarkOpenHelper.init(context);
        com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper.init(new BookmarkOpenHelper(context));
        VideoDbHelper.init(context);
        AppServiceHolder.setDbHelper(new VideoDbHelper(context));
        // The directory that must hold the three database files, e.g. "/x/ch/<package>/.Db/".
        return AppConfig.cacheDir + context.getPackageName() + File.separator + ".Db" + File.separator;
    }

    @Test
    public void grantingStorageCarriesTheRowsIntoTheExternalDatabases() {
        Context context = RuntimeEnvironment.getApplication();
        BrowserApplication.appContext = context; // what BrowserApplication.onCreate sets first
        // first start, storage not available: the databases open in the app's private storage
        openDatabases(context, context.getExternalFilesDir("") + File.separator);
        // One row goes into each of the three databases, so the move is checked for every one.
        ChapterEntity2 label = new ChapterEntity2();
        label.setHash("新闻");
        label.setContent("https://news.example/");
        new BrowserDao(DatabaseManager.getInstance().getDatabase(), context).saveTopLabel(label);
        UrlEntity book = new UrlEntity();
        book.setUrlKey("book-9");
        book.setUrl("https://novel.example/1/1.html");
        new BookDao(com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper.getInstance(context).getDatabase(), context)
                .insertNovelUrls(new ArrayList<>(Collections.singletonList(book)));
        new DownloadDatabase(AppServiceHolder.getInstance(context).getDatabase(), context)
                .saveDownloadLogs("https://dl.example/a.apk", Collections.singletonMap(1, 512));

        // The order matters. Rows are read while the helpers still point at private storage, the
        // helpers are reopened on external storage, and only then are the rows written.
        BrowserUtils.loadDatabaseData(context);
        // External storage reads as mounted only from here on, so the first open used the app's
        // private directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String dbDir = openDatabases(context, Environment.getExternalStorageDirectory() + File.separator);
        BrowserUtils.saveDatabaseData(context);

        // The files must exist under the external root, not just the rows.
        for (String name : new String[]{"my.browserplus.db", "bookmark.db", "download.db"}) {
            assertTrue(name, new File(dbDir + name).exists());
        }
        // get(0) works because each table held exactly one row before the switch.
        assertEquals("https://news.example/",
                new BrowserDao(DatabaseManager.getInstance().getDatabase(), context).getTopLabels().get(0).getContent());
        assertEquals("book-9", new BookDao(com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper
                .getInstance(context).getDatabase(), context).getBookmarks().get(0).getUrlkey());
        assertEquals(Integer.valueOf(512), new DownloadDatabase(AppServiceHolder.getInstance(context).getDatabase(), context)
                .getDownloadLengths("https://dl.example/a.apk").get(1));
    }
}
