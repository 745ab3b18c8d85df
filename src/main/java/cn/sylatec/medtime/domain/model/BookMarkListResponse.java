/*
 * Extends IdxyerBaseResponse with a list of bookmarks and this package's BookPageBean paging
 * state.
 */
package cn.sylatec.medtime.domain.model;

import java.util.List;

public class BookMarkListResponse extends IdxyerBaseResponse{
  public List<BookMarkBean> items;
  public BookPageBean pageBean;
}
