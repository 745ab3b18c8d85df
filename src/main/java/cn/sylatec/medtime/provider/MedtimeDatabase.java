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
