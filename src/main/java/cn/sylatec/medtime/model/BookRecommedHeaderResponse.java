/*
 * List of special-topic entries on top of the base response fields.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class BookRecommedHeaderResponse extends IdxyerBaseResponse {

    public List<BookSpecialBean> items;

}
