/*
 * Generic page of results: the items in list, plus the total and limit counts.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class ListMessage<T> {

    /**
     * 符合查询条件的总记录数
     */
    public int total;

    public int limit;

    public List<T> list;
}
