/*
 * Groups the search results of one type together with that type's name and keyword, and whether
 * more results exist.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class SearchTypeBean {

    /*类型名称*/
    public String searchName;
    /*类型*/
    public int type;
    /*关键词*/
    public String keyword;
    /*当前类型是否有更多*/
    public boolean hasMoreResult;
    public List<SearchBean> list;

}
