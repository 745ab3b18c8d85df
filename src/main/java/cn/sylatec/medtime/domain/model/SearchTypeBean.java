/*
 * One section of search results with its type, name, keyword and a flag for whether more results
 * exist.
 */
package cn.sylatec.medtime.domain.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchTypeBean {

    public int type;
    public String searchName;
    public boolean hasMoreResult;
    public String keyword;

    /**
     * The JSON key "items" is mapped onto list.
     */
    @SerializedName("items")
    public List<SearchBean> list;
}
