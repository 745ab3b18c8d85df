/*
 * Book items plus page info, added to the base response fields.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class BookBuyListResponse extends IdxyerBaseResponse {

    public List<BookBean> items;
    public BookPageBean pageBean;

}
