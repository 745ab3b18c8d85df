/*
 * Carries a header's text and a viewType number, both stored as given.
 */
package cn.sylatec.medtime.search.adapter;

public class SearchTitleItem {
    public int viewType;
    public String text;

    public SearchTitleItem(int viewType, String text) {
        this.viewType = viewType;
        this.text = text;
    }
}
