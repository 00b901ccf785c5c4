/*
 * Keeps login notices in a one-table SQLite database, one row per notice id with its content,
 * behind one shared helper. find, clear and insert use the handle that open() sets, so callers
 * wrap them in open() and close(). refresh() opens and closes by itself and leaves the first
 * stored row in the public notice field. Every read goes through first(), which turns a cursor's
 * first row into a NoticeRecord and always closes the cursor.
 */
package com.lorlalia.sdk.inner.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The login notice saved on the device. open() before find, clear and insert; close() after.
 */
public class NoticeDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "notice";
    private static NoticeDatabase instance;

    private SQLiteDatabase db;
    // The saved notice as last re-read by refresh(), or null.
    public NoticeRecord notice;

    private NoticeDatabase(Context context) {
        super(context, "lorlalia_notice.db", null, 1);
    }

    public static synchronized NoticeDatabase getInstance(Context context) {
        if (instance == null) {
            // Built on the application context, so the shared helper holds no activity; later
            // calls reuse it and ignore their context.
            instance = new NoticeDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so insert() with an id already stored fails and leaves the old
        // row in place.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public NoticeRecord find(String id) {
        return first(db.query(TABLE, null, "id = ?", new String[]{id}, null, null, null));
    }

    public void clear() {
        db.delete(TABLE, null, null);
    }

    public void insert(NoticeRecord record) {
        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("content", record.getContent());
        db.insert(TABLE, null, values);
    }

    public void refresh() {
        open();
        // With no selection or order, first() takes whichever row the query returns first, and
        // null when the table is empty.
        notice = first(db.query(TABLE, null, null, null, null, null, null));
        // Closes the database again, so find, clear and insert need a new open() after a
        // refresh().
        close();
    }

    private static NoticeRecord first(Cursor cursor) {
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            NoticeRecord record = new NoticeRecord();
            record.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
            record.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
            return record;
        } finally {
            cursor.close();
        }
    }
}
