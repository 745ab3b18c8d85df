/*
 * Stores daily step counts in one SQLite table through a single process-wide helper. getInstance
 * builds it once, query reads a user's rows for a date, and insert and update write a StepRecord
 * through values(). A null user id and an empty one match each other, because both sides of the
 * comparison go through ifnull(user_id, ''). Nothing in the table keeps a user and date unique, so
 * insert always adds a row and update changes every matching row.
 */
package cn.sylatec.library.step.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.sylatec.library.step.model.StepRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily step records on the device, one row per user and date.
 */
public class StepDbManager extends SQLiteOpenHelper {

    private static StepDbManager instance;

    private StepDbManager(Context context) {
        super(context, "step.db", null, 1);
    }

    /**
     * synchronized so two threads can't each build a helper; keeping the application context stops
     * the singleton from holding an activity.
     */
    public static synchronized StepDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new StepDbManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE step (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, date TEXT, step INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The records of the user on the date; user null or empty: the records with no user. */
    public List<StepRecord> query(String userId, String date) {
        List<StepRecord> records = new ArrayList<>();
        // The column order here fixes the indexes 0 to 2 read below.
        try (Cursor cursor = getReadableDatabase().query("step", new String[]{"user_id", "date", "step"},
                "ifnull(user_id, '') = ? AND date = ?", new String[]{userId == null ? "" : userId, date}, null, null, null)) {
            while (cursor.moveToNext()) {
                StepRecord record = new StepRecord();
                record.userId = cursor.getString(0);
                record.date = cursor.getString(1);
                record.step = cursor.getInt(2);
                records.add(record);
            }
        }
        return records;
    }

    public void insert(StepRecord record) {
        getWritableDatabase().insert("step", null, values(record));
    }

    public void update(StepRecord record) {
        getWritableDatabase().update("step", values(record), "ifnull(user_id, '') = ? AND date = ?",
                new String[]{record.userId == null ? "" : record.userId, record.date});
    }

    private static ContentValues values(StepRecord record) {
        ContentValues values = new ContentValues();
        values.put("user_id", record.userId);
        values.put("date", record.date);
        values.put("step", record.step);
        return values;
    }
}
