/*
 * Opens the database file once and keeps a single greenDAO session for the process, which callers
 * reach through getInstance and then getDaoSession. The open helper creates the tables on a fresh
 * install and adds any missing ones on upgrade.
 */
package cn.sylatec.medtime.dao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

public class DaoManager {
    private static volatile DaoManager instance = null;

    /**
     * Double-checked locking on the volatile field builds the manager at most once. Only the
     * context from the first call is used; later contexts are ignored.
     */
    public static DaoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null)
                    instance = new DaoManager(context);
            }
        }
        return instance;
    }

    private DaoSession daoSession;

    public DaoSession getDaoSession() {
        return daoSession;
    }

    private DaoManager(Context context) {
        // The application context keeps the singleton from holding an activity. getWritableDb
        // opens the file and runs onCreate or onUpgrade first when they are needed.
        Database db = new UpgradeHelper(context.getApplicationContext(), "medtime_v2.db").getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    private class UpgradeHelper extends DaoMaster.CreateOpenHelper {
        public UpgradeHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Update DB-Schema to version: " + Integer.toString(oldVersion) + "->"
                    + Integer.toString(newVersion));
            // Old versions 1 to 5 fall through to the same call. For example, 3→6 enters at case 3
            // and runs it, while an old version of 6 or any other value goes to default and
            // changes nothing.
            switch (oldVersion) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // Tables missing from older schemas are created, existing ones are kept
                    DaoMaster.createAllTables(db, true);
                default :
                    break;
            }
        }
    }
}
