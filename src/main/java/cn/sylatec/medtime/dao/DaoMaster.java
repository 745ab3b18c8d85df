/*
 * Defines schema version 6 with four entity tables, creates those tables, and builds sessions.
 * Each session is built from the DAO configurations registered in the constructor.
 */
package cn.sylatec.medtime.dao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 6;

    /**
     * Passing true makes each create skip tables that already exist, which the upgrade path relies
     * on. onCreate passes false on a fresh database.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CacheInfoDao.createTable(db, ifNotExists);
        BookSelfsDao.createTable(db, ifNotExists);
        BookMarksDao.createTable(db, ifNotExists);
        FavoriteInfoDao.createTable(db, ifNotExists);
    }

    public static abstract class CreateOpenHelper extends DatabaseOpenHelper {
        public CreateOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * Every DAO class that DaoSession looks up must be registered here. Otherwise its config
     * lookup returns null and the session constructor fails on clone.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CacheInfoDao.class);
        registerDaoClass(BookSelfsDao.class);
        registerDaoClass(BookMarksDao.class);
        registerDaoClass(FavoriteInfoDao.class);
    }

    /**
     * Session scope makes the session hand back one cached object per row key for entities it has
     * loaded.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, this.daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, this.daoConfigMap);
    }

}
