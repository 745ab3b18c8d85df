package cn.sylatec.medtime.search.adapter;

/**
 * The "more results" row of one result kind: its title, the keyword searched, the kind (type), and
 * the user's certification status (contextSearch), which the more-results screen passes on.
 */
public class MoreSearchItem {
    public String title;
    public String keyword;
    public int type;
    public int contextSearch;

    public MoreSearchItem(String title, String keyword, int type, int contextSearch) {
        this.title = title;
        this.keyword = keyword;
        this.type = type;
        this.contextSearch = contextSearch;
    }
}
