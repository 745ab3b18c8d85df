/*
 * One special topic: title, image, subject id and item count.
 */
package cn.sylatec.medtime.model;

public class BookSpecialBean {
    public String title;
    public String image;
    public int subjectId;
    public int count;
}
