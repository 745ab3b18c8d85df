/*
 * Pairs a book search result with a keyword for binding by BookSearchAdapter.
 */
package cn.sylatec.medtime.search.adapter;

import cn.sylatec.medtime.domain.model.SearchBean;

public class BookSearchItem {
  public SearchBean searchBean;
  public String keyword;

  public BookSearchItem(SearchBean searchBean, String keyword) {
    this.searchBean = searchBean;
    this.keyword = keyword;
  }
}
