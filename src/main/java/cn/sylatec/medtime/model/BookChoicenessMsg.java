/*
 * Wraps a list of curated book groups with a message, a success flag and paging data.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class BookChoicenessMsg {

    public String message;
    public boolean success;
    public List<BookChoicenessBean> items;
    public BookPageBean pageBean;
}
