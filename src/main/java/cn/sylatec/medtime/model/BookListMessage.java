/*
 * One page of BookBean results, with paging counters plus the inherited success and idxyer_error.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class BookListMessage  extends IdxyerErrorBean {

    public List<BookBean> list;
    public int total;
    public int size;
    public int current;



}
