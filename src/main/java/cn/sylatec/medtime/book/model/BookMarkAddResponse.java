package cn.sylatec.medtime.book.model;

import cn.sylatec.medtime.model.IdxyerBaseResponse;

/**
 * 图书笔记返回
 */
public class BookMarkAddResponse extends IdxyerBaseResponse {
    /**
     * success : true
     * id : 22
     */
    public int id;
}
