package com.my.browserplus.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

/** The device's media store for images (Robolectric has none): one table of the rows the media scanner keeps. */
public class MediaStoreProvider extends ContentProvider {
    /**
     * In-memory database created in onCreate; its rows last only as long as this provider
     * instance.
     */
    private SQLiteDatabase database;

    /** Installs it under the media store's authority. */
    public static void install() {
        // Registers the provider for the MediaStore authority, so inserts and queries on
        // MediaStore URIs reach this table.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** The row the media scanner adds for a picture file. */
    public static void scanned(Context context, File picture, int width, int height) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, picture.getPath());
        // getParentFile() is null for a bare file name, so the picture path must include a
        // directory.
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, picture.getParentFile().getName());
        // DATE_MODIFIED is in seconds and lastModified in milliseconds; for example, 12_345 ms is
        // stored as 12.
        row.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, picture.lastModified() / 1000);
        row.put(MediaStore.Images.ImageColumns.SIZE, picture.length());
        row.put(MediaStore.Images.ImageColumns.WIDTH, width);
        row.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** The media scanner at work: a row for each file the app asked it to scan (MediaScannerConnection.scanFile). */
    public static void scanRequested(Context context) {
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            // Bounds only: decodeFile fills outWidth and outHeight and builds no bitmap.
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, size);
            scanned(context, new File(path), size.outWidth, size.outHeight);
        }
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database. The column names match the ImageColumns
        // constants that scanned() puts.
        database = SQLiteDatabase.create(null);
        database.execSQL("create table images (_id integer primary key autoincrement, _data text, bucket_display_name text,"
                + " date_modified integer, _size integer, width integer, height integer)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The uri is not used, so every images URI reads this one table. There is no groupBy or
        // having.
        return database.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, and the returned URI then ends in -1.
        return Uri.withAppendedPath(uri, String.valueOf(database.insert("images", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return database.delete("images", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return database.update("images", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }
}
