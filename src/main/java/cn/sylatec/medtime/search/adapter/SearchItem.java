/*
 * Holds a search result together with its keyword and two flags, pinned and selected. Only the
 * constructor sets pinned, and only setSelected or direct field access changes selected.
 */
package cn.sylatec.medtime.search.adapter;

import cn.sylatec.medtime.domain.model.SearchBean;

public class SearchItem {
  public boolean selected;
  public SearchBean searchBean;
  public String keyword;
  public boolean pinned;

  /**
   * This constructor leaves pinned and selected at their default false.
   */
  public SearchItem(SearchBean searchBean, String keyword) {
    this.searchBean = searchBean;
    this.keyword = keyword;
  }

  /**
   * Use this constructor when the pinned flag must be set; selected still starts as false.
   */
  public SearchItem(SearchBean searchBean, String keyword, boolean pinned) {
    this.searchBean = searchBean;
    this.keyword = keyword;
    this.pinned = pinned;
  }

  /**
   * Only the flag is changed here; anything displaying the item has to refresh itself.
   */
  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
