/*
 * Paged CMS reply holding a list of items plus total, limit and page number.
 */
package cn.sylatec.medtime.model;

import java.util.List;

/**
 * 对应前端(CMS)
 */
public class CMSPagingListMessage<T> extends CMSBaseMessage {
    public List<T> list;
    public int total;
    public int limit;
    public int pge;
}
