/*
 * A paged news list response that also carries the ads parsed from the message's adList array.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class NewsListMessage<T> extends CMSPagingListMessage<T> {

    public List<NewsAdBean> adList;
}
