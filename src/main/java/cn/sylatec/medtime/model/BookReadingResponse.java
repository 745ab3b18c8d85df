/*
 * Carries one saved reading position on top of the base response fields.
 */
package cn.sylatec.medtime.model;

public class BookReadingResponse extends IdxyerBaseResponse {

    public BookReadingBean item;

}
