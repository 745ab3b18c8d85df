/*
 * Adds paging counters and a list of T to the CMS envelope.
 */
package cn.sylatec.medtime.domain.model;

import java.util.List;

public class CMSPagingListMessage<T> extends CMSBaseMessage {
    public int total;
    public int pge;
    public int limit;
    public List<T> list;
}
