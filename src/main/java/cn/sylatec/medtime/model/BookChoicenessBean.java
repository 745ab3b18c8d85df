/*
 * Holds one curated book group: title, description, image, outside link, sort and style values, a
 * total, and its list of books.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class BookChoicenessBean {


    public int id;
    public long createTime;
    public long modifyTime;
    public boolean deleted;
    public String title;
    public String description;
    public String img;
    public String outLink;
    public int sortValue;
    public int styleType;
    public int total;
    public List<BookBean> books;
}
