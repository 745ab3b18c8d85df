package cn.sylatec.medtime.book.model;

import cn.sylatec.medtime.model.IdxyerBaseResponse;

/**
 * 激活码生成图书信息
 */
public class BookCodeResponse extends IdxyerBaseResponse {
    /**
     * message : 激活码生成图书信息
     * success : true
     * bookId : 702986119130714112
     */

    public String message;
    /**
     * Kept as text; sample ids such as 702986119130714112 are too large for an int.
     */
    public String bookId;
}
