package com.lanrenia.welfaresdk.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Local table of logged-in accounts: one row per uid with its named columns.
 */
public class LoginInfoDao {
    private static final String TAG = "LoginInfoDao";

    private static final String DB_NAME = "login_info.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "login_info";
    private static final String COLUMN_UID = "uid";
    /**
     * The columns updateForKey may set.
     */
    private static final List<String> COLUMNS = Arrays.asList("username");

    private final DbHelper helper;

    public LoginInfoDao(Context context) {
        helper = new DbHelper(context.getApplicationContext());
    }

    /**
     * Sets column to value in the row of uid, inserting the row when it is not there yet.
     */
    public void updateForKey(String uid, String column, String value) {
        Log.d(TAG, "updateForKey() called with: uid = [" + uid + "], column = [" + column + "], value = [" + value + "]");
        if (!COLUMNS.contains(column)) {
            throw new IllegalArgumentException("unknown column: " + column);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(column, value);
            int rows = db.update(TABLE, values, COLUMN_UID + " = ?", new String[]{uid});
            if (rows == 0) {
                values.put(COLUMN_UID, uid);
                db.insert(TABLE, null, values);
            }
        } finally {
            helper.close();
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_UID + " TEXT PRIMARY KEY, username TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
