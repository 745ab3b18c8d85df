package cn.sylatec.medtime.dao;

/**
 * In-memory row of book_marks. The fields are public and also have accessors, and both reach the
 * same values.
 */
public class BookMark {

    /**
     * rowId is null on a new object until it is set. The DAO's key write-back sets it from the
     * generated id, and a null here makes the insert take a new AUTOINCREMENT id.
     */
    public Long rowId;
    /** Not-null value. */
    public String userId;
    public int markId;
    public int syncStatus;
    /** Not-null value. */
    public String bookId;
    public long addTime;
    /**
     * remark carries no not-null note, but its column book_mark_text is NOT NULL and is bound
     * without a check. It must also be set before saving.
     */
    public String remark;
    /** Not-null value. */
    public String sectionId;
    /** Not-null value. */
    public String sectionName;
    /**
     * These three indices locate the bookmark. Together with userId, bookId and sectionId they
     * form the table's unique key, so two bookmarks at the same spot for one user cannot both be
     * stored.
     */
    public int paragraphIndex;
    public int elementIndex;
    public int charIndex;

    public BookMark() {
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    /** Not-null value. */
    public String getUserId() {
        return userId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMarkId() {
        return markId;
    }

    public void setMarkId(int markId) {
        this.markId = markId;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    /** Not-null value. */
    public String getBookId() {
        return bookId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** Not-null value. */
    public String getSectionId() {
        return sectionId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    /** Not-null value. */
    public String getSectionName() {
        return sectionName;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    public int getElementIndex() {
        return elementIndex;
    }

    public void setElementIndex(int elementIndex) {
        this.elementIndex = elementIndex;
    }

    public int getCharIndex() {
        return charIndex;
    }

    public void setCharIndex(int charIndex) {
        this.charIndex = charIndex;
    }

}
