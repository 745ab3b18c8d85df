/*
 * One search suggestion, giving the suggested word and its hit count.
 */
package cn.sylatec.medtime.model;

public class SearchSuggestBean {

    public String word;
    public int hits;

}
