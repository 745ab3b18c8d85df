/*
 * Category list carried on top of the base response fields.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class BookCategoryResponse extends IdxyerBaseResponse {

    public List<BookCategoryBean> items;

}
