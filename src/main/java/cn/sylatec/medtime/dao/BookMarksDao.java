/*
 * Maps BookMark objects to rows of the book_marks table through greenDAO's AbstractDao, keyed by
 * the nullable Long row id. createTable builds the table and its unique index. The two bindValues
 * overloads copy an entity's fields into a compiled statement for inserts and updates, and the
 * readEntity pair copies a cursor row back into an entity. A property with ordinal n is bound at
 * index n+1 and read from cursor column offset+n, so the Properties list, the CREATE TABLE column
 * order and every bind and read call must stay in the same order.
 */
package cn.sylatec.medtime.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public class  BookMarksDao extends org.greenrobot.greendao.AbstractDao<BookMark, Long> {

    public static final String TABLENAME = "book_marks";

    /**
     * Column descriptors used to build queries. The first argument is the ordinal shared with
     * bindValues and readEntity, and the last is the SQL column name. That name differs from the
     * field name for remark (book_mark_text) and for the section fields (chapter_id,
     * chapter_name).
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property rowId = new org.greenrobot.greendao.Property(0, Long.class, "_id", true, "_id");
        public final static org.greenrobot.greendao.Property userId = new org.greenrobot.greendao.Property(1, String.class, "userId", false, "user_id");
        public final static org.greenrobot.greendao.Property markId = new org.greenrobot.greendao.Property(2, Integer.TYPE, "markId", false, "mark_id");
        public final static org.greenrobot.greendao.Property syncStatus = new org.greenrobot.greendao.Property(3, Integer.TYPE, "syncStatus", false, "sync_status");
        public final static org.greenrobot.greendao.Property bookId = new org.greenrobot.greendao.Property(4, String.class, "bookId", false, "book_id");
        public final static org.greenrobot.greendao.Property addTime = new org.greenrobot.greendao.Property(5, Long.TYPE, "addTime", false, "add_time");
        public final static org.greenrobot.greendao.Property remark = new org.greenrobot.greendao.Property(6, String.class, "remark", false, "book_mark_text");
        public final static org.greenrobot.greendao.Property sectionId = new org.greenrobot.greendao.Property(7, String.class, "sectionId", false, "chapter_id");
        public final static org.greenrobot.greendao.Property sectionName = new org.greenrobot.greendao.Property(8, String.class, "sectionName", false, "chapter_name");
        public final static org.greenrobot.greendao.Property paragraphIndex = new org.greenrobot.greendao.Property(9, Integer.TYPE, "paragraphIndex", false, "paragraph_index");
        public final static org.greenrobot.greendao.Property elementIndex = new org.greenrobot.greendao.Property(10, Integer.TYPE, "elementIndex", false, "element_index");
        public final static org.greenrobot.greendao.Property charIndex = new org.greenrobot.greendao.Property(11, Integer.TYPE, "charIndex", false, "char_index");
    }


    public BookMarksDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The prefix goes into both the table and the index statement. With ifNotExists true,
        // running this on an existing schema changes nothing; with false, an existing table makes
        // execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL, so SQLite checks the String fields when a row is
        // inserted. The unique index allows one bookmark per user, book, chapter and
        // paragraph/element/char position, so two marks that differ only in remark or addTime
        // collide.
        db.execSQL("CREATE TABLE " + constraint + "\"book_marks\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"user_id\" TEXT NOT NULL ," + // 1: userId
                "\"mark_id\" INTEGER NOT NULL ," + // 2: markId
                "\"sync_status\" INTEGER NOT NULL ," + // 3: syncStatus
                "\"book_id\" TEXT NOT NULL ," + // 4: bookId
                "\"add_time\" INTEGER NOT NULL ," + // 5: addTime
                "\"book_mark_text\" TEXT NOT NULL ," + // 6: remark
                "\"chapter_id\" TEXT NOT NULL ," + // 7: sectionId
                "\"chapter_name\" TEXT NOT NULL ," + // 8: sectionName
                "\"paragraph_index\" INTEGER NOT NULL ," + // 9: paragraphIndex
                "\"element_index\" INTEGER NOT NULL ," + // 10: elementIndex
                "\"char_index\" INTEGER NOT NULL );"); // 11: charIndex
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "unique_book_mark ON \"book_marks\"" +
                " (\"user_id\" ASC,\"book_id\" ASC,\"chapter_id\" ASC,\"paragraph_index\" ASC,\"element_index\" ASC,\"char_index\" ASC);");
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, BookMark entity) {
        // Compiled statements are reused across entities. Clearing first is what makes a skipped
        // index 1 fall back to NULL instead of keeping the previous entity's id, and a NULL _id
        // lets SQLite assign a fresh AUTOINCREMENT value.
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        // The String fields are bound with no null check, unlike _id. userId, bookId, remark,
        // sectionId and sectionName must therefore all be set on the entity before it is inserted
        // or updated.
        stmt.bindString(2, entity.getUserId());
        stmt.bindLong(3, entity.getMarkId());
        stmt.bindLong(4, entity.getSyncStatus());
        stmt.bindString(5, entity.getBookId());
        stmt.bindLong(6, entity.getAddTime());
        stmt.bindString(7, entity.getRemark());
        stmt.bindString(8, entity.getSectionId());
        stmt.bindString(9, entity.getSectionName());
        stmt.bindLong(10, entity.getParagraphIndex());
        stmt.bindLong(11, entity.getElementIndex());
        stmt.bindLong(12, entity.getCharIndex());
    }

    /**
     * Binds the same values as the overload above, but to Android's SQLiteStatement directly; any
     * change to one overload must be made in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookMark entity) {
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        stmt.bindString(2, entity.getUserId());
        stmt.bindLong(3, entity.getMarkId());
        stmt.bindLong(4, entity.getSyncStatus());
        stmt.bindString(5, entity.getBookId());
        stmt.bindLong(6, entity.getAddTime());
        stmt.bindString(7, entity.getRemark());
        stmt.bindString(8, entity.getSectionId());
        stmt.bindString(9, entity.getSectionName());
        stmt.bindLong(10, entity.getParagraphIndex());
        stmt.bindLong(11, entity.getElementIndex());
        stmt.bindLong(12, entity.getCharIndex());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset; a NULL there yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BookMark readEntity(Cursor cursor, int offset) {
        BookMark entity = new BookMark();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** Fills an existing entity from the row at the given offset. */
    public void readEntity(Cursor cursor, BookMark entity, int offset) {
        // Only _id is null-checked, since the other columns are NOT NULL and are read directly.
        // offset lets the row start partway through a cursor: with offset 3, charIndex (ordinal
        // 11) comes from column 14.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getString(offset + 1));
        entity.setMarkId(cursor.getInt(offset + 2));
        entity.setSyncStatus(cursor.getInt(offset + 3));
        entity.setBookId(cursor.getString(offset + 4));
        entity.setAddTime(cursor.getLong(offset + 5));
        entity.setRemark(cursor.getString(offset + 6));
        entity.setSectionId(cursor.getString(offset + 7));
        entity.setSectionName(cursor.getString(offset + 8));
        entity.setParagraphIndex(cursor.getInt(offset + 9));
        entity.setElementIndex(cursor.getInt(offset + 10));
        entity.setCharIndex(cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BookMark entity, long rowId) {
        // After an insert, the row id that SQLite assigned is written back into the entity, so
        // later updates or deletes through this DAO reach the same row.
        entity.setRowId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BookMark entity) {
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BookMark entity) {
        // Unlike getKey, this needs a non-null entity. A null rowId marks an entity that has not
        // been inserted yet.
        return entity.getRowId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets the filling readEntity overload refresh an existing instance in place.
        return true;
    }
    
}
