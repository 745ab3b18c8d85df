/*
 * Holds one book_self row as public fields with getters and setters, and BookSelfsDao copies each
 * field to and from a column of that table. rowId and the String fields may be null and are stored
 * as SQL NULL. The numeric and boolean fields are primitives, so a new instance starts at 0 and
 * false.
 */
package cn.sylatec.medtime.dao;

public class BookSelf {

    /**
     * Stays null until the entity is inserted; BookSelfsDao then sets it to the row id SQLite
     * assigned.
     */
    public Long rowId;
    public String bookId;
    public String ownerName;
    public String cover;
    public String title;
    /**
     * Kept in a NOT NULL INTEGER column, so a downloadId that was never set is written and read
     * back as 0, not null.
     */
    public long downloadId;
    public int progress;
    public int downloadStatus;
    public int bookType;
    public String pushFileId;
    /**
     * Stored as INTEGER 1 or 0, and on read any nonzero value becomes true; the same holds for
     * decryptBook and hot.
     */
    public boolean hasBookUpdate;
    public boolean decryptBook;
    public boolean hot;
    public String uid;
    public String mc;

    /**
     * BookSelfsDao.readEntity needs this no-argument constructor: it creates an empty instance and
     * then sets every field.
     */
    public BookSelf() {
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getPushFileId() {
        return pushFileId;
    }

    public void setPushFileId(String pushFileId) {
        this.pushFileId = pushFileId;
    }

    public boolean isHasBookUpdate() {
        return hasBookUpdate;
    }

    public void setHasBookUpdate(boolean hasBookUpdate) {
        this.hasBookUpdate = hasBookUpdate;
    }

    public boolean isDecryptBook() {
        return decryptBook;
    }

    public void setDecryptBook(boolean decryptBook) {
        this.decryptBook = decryptBook;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

}
