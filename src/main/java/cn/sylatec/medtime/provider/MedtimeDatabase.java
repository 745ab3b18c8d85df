package cn.sylatec.medtime.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.database.StandardDatabase;

import cn.sylatec.medtime.dao.DaoMaster;

/**
 * The app database (medtime_v2.db, shared with the greenDAO session) as MedtimeProvider opens it:
 * the DAO tables and the tables of the provider's contracts, each created when missing.
 */
public class MedtimeDatabase extends SQLiteOpenHelper {

    private static final String[] CONTRACT_TABLES = {
            "CREATE TABLE IF NOT EXISTS book (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT, title TEXT,"
                    + " img_url TEXT, file_path TEXT, download_url TEXT, download_id INTEGER, book_type INTEGER,"
                    + " username TEXT)",
            // one record per book and user: a new download of the book takes the place of the last one
            "CREATE TABLE IF NOT EXISTS download_book (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT,"
                    + " user_name TEXT, title TEXT, img_url TEXT, file_path TEXT, book_status INTEGER DEFAULT 0,"
                    + " UNIQUE (book_id, user_name) ON CONFLICT REPLACE)",
            // a tag stored again keeps its row (and its subscribed and depart marks)
            "CREATE TABLE IF NOT EXISTS tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag_id INTEGER, name TEXT,"
                    + " parent_id INTEGER, parent_name TEXT, type INTEGER, is_depart INTEGER DEFAULT 0,"
                    + " subscribed INTEGER DEFAULT 0, UNIQUE (tag_id, parent_id) ON CONFLICT IGNORE)",
            // a magazine synced again takes the place of its row
            "CREATE TABLE IF NOT EXISTS magazine (_id INTEGER PRIMARY KEY AUTOINCREMENT, magazine_id INTEGER,"
                    + " title TEXT, first_letter TEXT, img TEXT, subscribed INTEGER DEFAULT 0, code TEXT, year TEXT,"
                    + " vol TEXT, issue TEXT, author TEXT, desc TEXT, pm_id INTEGER,"
                    + " UNIQUE (magazine_id) ON CONFLICT REPLACE)",
            "CREATE TABLE IF NOT EXISTS favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                    + " item_id INTEGER, UNIQUE (type, item_id) ON CONFLICT REPLACE)",
    };

    private static MedtimeDatabase instance;

    public static synchronized MedtimeDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MedtimeDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private MedtimeDatabase(Context context) {
        super(context, "medtime_v2.db", null, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        DaoMaster.createAllTables(new StandardDatabase(db), true);
        for (String table : CONTRACT_TABLES) {
            db.execSQL(table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
