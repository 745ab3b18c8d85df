/*
 * Paged news list response that also carries the advertisements sent with the list.
 */
package cn.sylatec.medtime.domain.model;

import java.util.List;

/**
 * 资讯列表
 */
public class NewsListMessage<T> extends CMSPagingListMessage<T> {

    public List<NewsAdBean> adList;            // 广告列表
}
