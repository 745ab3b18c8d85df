/*
 * One book category: image, name, item count, subject id and type.
 */
package cn.sylatec.medtime.model;

public class BookCategoryBean {
    public String image;
    public String name;
    public int count;
    public int subjectId;
    public int type;
}
