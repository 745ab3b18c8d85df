/*
 * Extends IdxyerBaseResponse with one page of books: flat total, current and size counters, the
 * book list and the page object those counters come from.
 */
package cn.sylatec.medtime.domain.model;

import cn.sylatec.medtime.model.BookPageBean;
import java.util.List;

public class BookListResponse extends IdxyerBaseResponse {
  public int total;
  public int current;
  public int size;
  public List<BookBean> list;
  public BookPageBean pageBean;

}
