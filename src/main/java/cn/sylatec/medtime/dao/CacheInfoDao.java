/*
 * Maps CacheInfo objects to the three-column cache_info table through AbstractDao, keyed by the
 * Long row id. bindValues binds the row id only when it is present and always binds the two ints.
 * readEntity reads the three values back from columns offset, offset+1 and offset+2.
 */
package cn.sylatec.medtime.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public class  CacheInfoDao extends org.greenrobot.greendao.AbstractDao<CacheInfo, Long> {

    public static final String TABLENAME = "cache_info";

    public static class Properties {
        public final static org.greenrobot.greendao.Property rowId = new org.greenrobot.greendao.Property(0, Long.class, "_id", true, "_id");
        public final static org.greenrobot.greendao.Property cacheInfoId = new org.greenrobot.greendao.Property(1, Integer.TYPE, "cacheInfoId", false, "cache_info_id");
        public final static org.greenrobot.greendao.Property cacheInfoType = new org.greenrobot.greendao.Property(2, Integer.TYPE, "cacheInfoType", false, "cache_info_type");
    }


    public CacheInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index allows one row per (cache_info_id, cache_info_type) pair. (5, 1) and
        // (5, 2) can coexist, but a second (5, 1) breaks the constraint on a plain insert.
        db.execSQL("CREATE TABLE " + constraint + "\"cache_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"cache_info_id\" INTEGER NOT NULL ," + // 1: cacheInfoId
                "\"cache_info_type\" INTEGER NOT NULL );"); // 2: cacheInfoType
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "unique_cache_info_id_and_type ON \"cache_info\"" +
                " (\"cache_info_id\" ASC,\"cache_info_type\" ASC);");
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, CacheInfo entity) {
        // The statement is reused across entities, so clearing makes an absent row id bind as
        // NULL. SQLite then assigns a new AUTOINCREMENT id instead of reusing the previous
        // entity's value.
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        stmt.bindLong(2, entity.getCacheInfoId());
        stmt.bindLong(3, entity.getCacheInfoType());
    }

    /**
     * Same bindings as the overload above, for Android's SQLiteStatement; both must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheInfo entity) {
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        stmt.bindLong(2, entity.getCacheInfoId());
        stmt.bindLong(3, entity.getCacheInfoType());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CacheInfo readEntity(Cursor cursor, int offset) {
        CacheInfo entity = new CacheInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** Fills an existing entity from the row at the given offset. */
    public void readEntity(Cursor cursor, CacheInfo entity, int offset) {
        // Both int columns are NOT NULL and are read directly; only _id needs the null check.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCacheInfoId(cursor.getInt(offset + 1));
        entity.setCacheInfoType(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CacheInfo entity, long rowId) {
        // Writes the assigned row id back so the entity can later be updated or deleted by key.
        entity.setRowId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CacheInfo entity) {
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CacheInfo entity) {
        // Needs a non-null entity. A null rowId means the entity has not been inserted.
        return entity.getRowId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
