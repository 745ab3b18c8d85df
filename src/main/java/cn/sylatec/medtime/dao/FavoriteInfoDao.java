/*
 * Maps FavoriteInfo objects to the favite_info table through AbstractDao, keyed by the Long row
 * id. The two int columns are written from getTagId and getType and read back through setTagId and
 * setType. The Properties descriptors name the same columns favoriteId and favoriteType, so
 * queries go through Properties while entity code uses the accessor names.
 */
package cn.sylatec.medtime.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public class  FavoriteInfoDao extends org.greenrobot.greendao.AbstractDao<FavoriteInfo, Long> {

    /**
     * The SQL names of this table and its columns differ from the Java property names. Raw SQL and
     * existing databases depend on these exact names.
     */
    public static final String TABLENAME = "favite_info";

    public static class Properties {
        public final static org.greenrobot.greendao.Property rowId = new org.greenrobot.greendao.Property(0, Long.class, "_id", true, "_id");
        public final static org.greenrobot.greendao.Property favoriteId = new org.greenrobot.greendao.Property(1, Integer.TYPE, "favoriteId", false, "favite_id");
        public final static org.greenrobot.greendao.Property favoriteType = new org.greenrobot.greendao.Property(2, Integer.TYPE, "favoriteType", false, "favite_type");
    }


    public FavoriteInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The unique index allows one row per (favite_id, favite_type) pair. A second row with the
        // same pair breaks the constraint on a plain insert.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"favite_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"favite_id\" INTEGER NOT NULL ," + // 1: favoriteId
                "\"favite_type\" INTEGER NOT NULL );"); // 2: favoriteType
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "unique_favite_id ON \"favite_info\"" +
                " (\"favite_id\" ASC,\"favite_type\" ASC);");
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, FavoriteInfo entity) {
        // Clearing first makes a missing row id bind as NULL, so SQLite assigns a new id instead
        // of keeping the previous entity's value.
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        // Index 2 is the favite_id column (property ordinal 1) and takes getTagId; index 3 is
        // favite_type and takes getType.
        stmt.bindLong(2, entity.getTagId());
        stmt.bindLong(3, entity.getType());
    }

    /**
     * Same bindings as the overload above, for Android's SQLiteStatement; both must be changed
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteInfo entity) {
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        stmt.bindLong(2, entity.getTagId());
        stmt.bindLong(3, entity.getType());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FavoriteInfo readEntity(Cursor cursor, int offset) {
        FavoriteInfo entity = new FavoriteInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** Fills an existing entity from the row at the given offset. */
    public void readEntity(Cursor cursor, FavoriteInfo entity, int offset) {
        // Reads columns in the same order they are bound: offset+1 into setTagId and offset+2 into
        // setType.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTagId(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FavoriteInfo entity, long rowId) {
        // Writes the assigned row id back so later updates or deletes through this DAO find the
        // row.
        entity.setRowId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FavoriteInfo entity) {
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FavoriteInfo entity) {
        // Needs a non-null entity. A null rowId marks an entity not yet inserted.
        return entity.getRowId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
