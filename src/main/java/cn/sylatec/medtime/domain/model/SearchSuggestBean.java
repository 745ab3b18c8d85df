/*
 * One suggested search word with its hit count.
 */
package cn.sylatec.medtime.domain.model;

/**
 * 搜索建议数据体
 */
public class SearchSuggestBean {

    public String word;
    public int hits;
}
