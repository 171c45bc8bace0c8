/*
 * Reports a book action to a remote endpoint. A lazily created singleton holds a BookDao over the
 * bookmark database and looks up a book id for a detail href. When an id is found, it issues a
 * download request carrying actiontype=3, the device id and that book id.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.noveltranscode.bookmark.BookDao;
import com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper;

public class BookReportUtil {

    private  BookDao bookDao;

    private  Context context;

    private static BookReportUtil instance;

    private BookReportUtil(Context context) {
        this.context = context;

        SQLiteDatabase database = DatabaseHelper.getInstance(context).getDatabase();
        // With no database, bookDao stays null. The lookup in reportBookAction then throws inside
        // its try and is passed to AnalyticsReporter rather than crashing.
        if (database == null){
            return;
        }
        bookDao = new BookDao(database, this.context);

    }




    public static BookReportUtil getInstance(Context context) {
        if (instance == null) {
            instance = new BookReportUtil(context);
        }
        return instance;
    }

    public void reportBookAction(String bookDetailHref) {
        try {
            String bookid = bookDao.findBookId(bookDetailHref);


            if (!TextUtils.isEmpty(bookid)) {
                RetrofitClient.download(context, "https://book.newsportal.example/addbookaction?actiontype=3&deviceid=" + BrowserUtils.getDeviceUniqueId(context) + "&bookid=" + bookid);
            }
        } catch (Exception e) {
            AnalyticsReporter.reportThrowable(context, e);
        }
    }
}
