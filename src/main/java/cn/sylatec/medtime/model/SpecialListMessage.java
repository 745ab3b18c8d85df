/*
 * Paged column list response with limit, pge, total and SpecialBean items.
 */
package cn.sylatec.medtime.model;

import java.util.List;

/**
 * 专栏列表
 */
public class SpecialListMessage extends CMSBaseMessage {
    public int limit;
    public int pge;
    public int total;
    public List<SpecialBean> list;
}
