/*
 * Response returning the saved reading position as a BookReadingBean item.
 */
package cn.sylatec.medtime.book.model;

import cn.sylatec.medtime.model.IdxyerBaseResponse;

public class BookReadingResponse extends IdxyerBaseResponse {
    /**
     * success : true
     * item : {"paragraphIndex":1,"elementIndex":0,"charIndex":0}
     */
    public BookReadingBean item;
}
