/*
 * Maps BookSelf objects to rows of the book_self table through greenDAO's AbstractDao, keyed by
 * the Long row id. Unlike book_marks, every String column here accepts NULL. bindValues binds a
 * string only when it is non-null, leaving the cleared parameter as NULL, and readEntity checks
 * isNull before reading each one. The three flags are written as 1 or 0 and read back with a
 * nonzero test. A property with ordinal n is bound at index n+1 and read from column offset+n, so
 * Properties, CREATE TABLE, bindValues and readEntity must stay in step.
 */
package cn.sylatec.medtime.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public class  BookSelfsDao extends org.greenrobot.greendao.AbstractDao<BookSelf, Long> {

    public static final String TABLENAME = "book_self";

    /**
     * Ordinals 0 to 14 follow the column order in createTable. hasBookUpdate, decryptBook and hot
     * are declared as Boolean but are held in INTEGER columns.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property rowId = new org.greenrobot.greendao.Property(0, Long.class, "_id", true, "_id");
        public final static org.greenrobot.greendao.Property bookId = new org.greenrobot.greendao.Property(1, String.class, "bookId", false, "book_id");
        public final static org.greenrobot.greendao.Property ownerName = new org.greenrobot.greendao.Property(2, String.class, "ownerName", false, "owner_name");
        public final static org.greenrobot.greendao.Property cover = new org.greenrobot.greendao.Property(3, String.class, "cover", false, "cover");
        public final static org.greenrobot.greendao.Property title = new org.greenrobot.greendao.Property(4, String.class, "title", false, "title");
        public final static org.greenrobot.greendao.Property downloadId = new org.greenrobot.greendao.Property(5, Long.TYPE, "downloadId", false, "download_id");
        public final static org.greenrobot.greendao.Property progress = new org.greenrobot.greendao.Property(6, Integer.TYPE, "progress", false, "progress");
        public final static org.greenrobot.greendao.Property downloadStatus = new org.greenrobot.greendao.Property(7, Integer.TYPE, "downloadStatus", false, "download_status");
        public final static org.greenrobot.greendao.Property bookType = new org.greenrobot.greendao.Property(8, Integer.TYPE, "bookType", false, "book_type");
        public final static org.greenrobot.greendao.Property pushFileId = new org.greenrobot.greendao.Property(9, String.class, "pushFileId", false, "push_file_id");
        public final static org.greenrobot.greendao.Property hasBookUpdate = new org.greenrobot.greendao.Property(10, Boolean.TYPE, "hasBookUpdate", false, "has_book_update");
        public final static org.greenrobot.greendao.Property decryptBook = new org.greenrobot.greendao.Property(11, Boolean.TYPE, "decryptBook", false, "decrypt_book");
        public final static org.greenrobot.greendao.Property hot = new org.greenrobot.greendao.Property(12, Boolean.TYPE, "hot", false, "hot");
        public final static org.greenrobot.greendao.Property uid = new org.greenrobot.greendao.Property(13, String.class, "uid", false, "uid");
        public final static org.greenrobot.greendao.Property mc = new org.greenrobot.greendao.Property(14, String.class, "mc", false, "mc");
    }


    public BookSelfsDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The prefix goes into both the table and the index statement. With true, existing objects
        // are left alone; with false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id, the four numeric fields and the three flags are NOT NULL, and every String column
        // accepts NULL. The unique index rejects a second row with the same (book_id, owner_name)
        // pair. SQLite treats NULLs as distinct in a unique index, so rows with a NULL book_id or
        // owner_name never collide.
        db.execSQL("CREATE TABLE " + constraint + "\"book_self\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"book_id\" TEXT," + // 1: bookId
                "\"owner_name\" TEXT," + // 2: ownerName
                "\"cover\" TEXT," + // 3: cover
                "\"title\" TEXT," + // 4: title
                "\"download_id\" INTEGER NOT NULL ," + // 5: downloadId
                "\"progress\" INTEGER NOT NULL ," + // 6: progress
                "\"download_status\" INTEGER NOT NULL ," + // 7: downloadStatus
                "\"book_type\" INTEGER NOT NULL ," + // 8: bookType
                "\"push_file_id\" TEXT," + // 9: pushFileId
                "\"has_book_update\" INTEGER NOT NULL ," + // 10: hasBookUpdate
                "\"decrypt_book\" INTEGER NOT NULL ," + // 11: decryptBook
                "\"hot\" INTEGER NOT NULL ," + // 12: hot
                "\"uid\" TEXT," + // 13: uid
                "\"mc\" TEXT);"); // 14: mc
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "unique_book_self_id ON \"book_self\"" +
                " (\"book_id\" ASC,\"owner_name\" ASC);");
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, BookSelf entity) {
        // Every parameter skipped below must read as NULL, and clearing guarantees that. Without
        // it, binding an entity whose title is "A" and then one whose title is null would store
        // "A" again for the second.
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        // Each nullable field follows the same get, check, bind pattern. The bind index is the
        // ordinal plus one, so bookId at ordinal 1 goes to index 2.
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String ownerName = entity.getOwnerName();
        if (ownerName != null) {
            stmt.bindString(3, ownerName);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        // Primitive fields are bound unconditionally, so an unset field is written as 0.
        stmt.bindLong(6, entity.getDownloadId());
        stmt.bindLong(7, entity.getProgress());
        stmt.bindLong(8, entity.getDownloadStatus());
        stmt.bindLong(9, entity.getBookType());
 
        String pushFileId = entity.getPushFileId();
        if (pushFileId != null) {
            stmt.bindString(10, pushFileId);
        }
        // SQLite has no boolean type, so each flag is written as 1L or 0L; readEntity reverses
        // this.
        stmt.bindLong(11, entity.isHasBookUpdate() ? 1L: 0L);
        stmt.bindLong(12, entity.isDecryptBook() ? 1L: 0L);
        stmt.bindLong(13, entity.isHot() ? 1L: 0L);
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(14, uid);
        }
 
        String mc = entity.getMc();
        if (mc != null) {
            stmt.bindString(15, mc);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload line for line for Android's SQLiteStatement; both
     * must be edited together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookSelf entity) {
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String ownerName = entity.getOwnerName();
        if (ownerName != null) {
            stmt.bindString(3, ownerName);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        stmt.bindLong(6, entity.getDownloadId());
        stmt.bindLong(7, entity.getProgress());
        stmt.bindLong(8, entity.getDownloadStatus());
        stmt.bindLong(9, entity.getBookType());
 
        String pushFileId = entity.getPushFileId();
        if (pushFileId != null) {
            stmt.bindString(10, pushFileId);
        }
        stmt.bindLong(11, entity.isHasBookUpdate() ? 1L: 0L);
        stmt.bindLong(12, entity.isDecryptBook() ? 1L: 0L);
        stmt.bindLong(13, entity.isHot() ? 1L: 0L);
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(14, uid);
        }
 
        String mc = entity.getMc();
        if (mc != null) {
            stmt.bindString(15, mc);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a NULL there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BookSelf readEntity(Cursor cursor, int offset) {
        // Creates a fresh entity and delegates to the filling overload, so column decoding lives
        // in one place.
        BookSelf entity = new BookSelf();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** Fills an existing entity from the row at the given offset. */
    public void readEntity(Cursor cursor, BookSelf entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // isNull is checked first so a NULL column gives a null field rather than a conversion
        // result. With offset 0, a NULL in column 4 leaves title null.
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwnerName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDownloadId(cursor.getLong(offset + 5));
        entity.setProgress(cursor.getInt(offset + 6));
        entity.setDownloadStatus(cursor.getInt(offset + 7));
        entity.setBookType(cursor.getInt(offset + 8));
        entity.setPushFileId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // The flag is read as a short and any nonzero value counts as true. A stored 1 or 2 reads
        // as true; only 0 reads as false.
        entity.setHasBookUpdate(cursor.getShort(offset + 10) != 0);
        entity.setDecryptBook(cursor.getShort(offset + 11) != 0);
        entity.setHot(cursor.getShort(offset + 12) != 0);
        entity.setUid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMc(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BookSelf entity, long rowId) {
        // Writes the new SQLite row id back into the entity after insert, so later updates or
        // deletes through this DAO find the row.
        entity.setRowId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BookSelf entity) {
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BookSelf entity) {
        // Needs a non-null entity, unlike getKey. A null rowId marks an entity that has not been
        // inserted.
        return entity.getRowId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets the filling readEntity overload refresh an existing instance in place.
        return true;
    }
    
}
