/*
 * Tracks paging as a current page, a total and a page size. A new instance starts at page 1 of 0
 * with size 20.
 */
package cn.sylatec.medtime.domain.model;

public class BookPageBean {
  public int current;
  public int total;
  public int size;

  public BookPageBean() {
    this(1 , 0 , 20);
  }

  public BookPageBean(int current , int total , int size) {
    this.current = current;
    this.total = total;
    this.size = size;
  }

  /**
   * The page is the last one once current reaches total. For example, current 3 and total 3 gives
   * true, and a negative total always gives false.
   */
  public boolean isLastPage() {
    return total >= 0 && current >= total;
  }

  /**
   * Advances current in place and returns it. With current 3 and total 3 it yields 4, and later
   * calls leave it at 4.
   */
  public int getNextPage() {
    if (current <= total) {
      current ++;
    }
    return current;
  }
}
