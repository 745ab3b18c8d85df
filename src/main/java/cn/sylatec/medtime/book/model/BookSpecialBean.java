package cn.sylatec.medtime.book.model;

/**
 * One special-topic tile. count is a server value and subjectId is the link to a subject.
 */
public class BookSpecialBean {
    /**
     * title : 专病义诊
     * image :
     * count : 3
     * subjectId : 6
     */

    public String title;
    public String image;
    public int count;
    public int subjectId;
}
