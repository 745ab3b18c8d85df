/*
 * Pairs a news search result with the source string that FavoriteNewsAdapter passes into its click
 * log.
 */
package cn.sylatec.medtime.search.adapter;

import cn.sylatec.medtime.domain.model.SearchBean;

public class FavoriteNewsItem {
  public SearchBean searchBean;
  public String source;

  public FavoriteNewsItem(SearchBean searchBean, String source) {
    this.searchBean = searchBean;
    this.source = source;
  }
}
