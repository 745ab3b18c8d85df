/*
 * Single book item added to the base response fields.
 */
package cn.sylatec.medtime.model;

public class BookDetailResponse extends IdxyerBaseResponse {

    public BookBean item;

}
