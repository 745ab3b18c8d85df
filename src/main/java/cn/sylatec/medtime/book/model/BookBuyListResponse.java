/*
 * Response for the purchased-book list: besides the base success fields it carries paging in
 * BookPageBean and the books as BookBean items.
 */
package cn.sylatec.medtime.book.model;

import cn.sylatec.medtime.model.BookBean;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.model.IdxyerBaseResponse;

import java.util.List;

public class BookBuyListResponse extends IdxyerBaseResponse {
    /**
     * pageBean : {"current":1,"total":0,"size":100}
     * items : []
     */
    public BookPageBean pageBean;
    public List<BookBean> items;
}
