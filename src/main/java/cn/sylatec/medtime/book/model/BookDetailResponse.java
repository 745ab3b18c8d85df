/*
 * Response carrying one book's detail as a single BookBean item.
 */
package cn.sylatec.medtime.book.model;

import cn.sylatec.medtime.model.BookBean;
import cn.sylatec.medtime.model.IdxyerBaseResponse;

/**
 * 图书详情
 */
public class BookDetailResponse extends IdxyerBaseResponse {
    public BookBean item;
}
