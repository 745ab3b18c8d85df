package cn.sylatec.medtime.model;

/**
 * Bookmark located by paragraphIndex, elementIndex and charIndex, like BookReadingBean.
 */
public class BookMarkBean {
    /**
     * id : 11
     * bookId : 667025279353184256
     * markId : 8
     * sectionId : 2
     * sectionName : 第二课书名
     * paragraphIndex : 1
     * elementIndex : 0
     * charIndex : 1
     * remark : 书签备注
     * createTime : 1512629936329
     */

    public int id;
    /**
     * Kept as text; sample ids like 667025279353184256 are too large for an int.
     */
    public String bookId;
    public int markId;
    public String sectionId;
    public String sectionName;
    public int paragraphIndex;
    public int elementIndex;
    public int charIndex;
    public String remark;
    /**
     * long, because the sample 1512629936329 is beyond int range.
     */
    public long createTime;
}
