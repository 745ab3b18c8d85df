/*
 * Plain data for one divider row. color is a color resource id, height a minimum height and
 * leftMargin an inset; the two-argument constructor leaves the inset at 0.
 */
package cn.sylatec.medtime.common.item;

public class DividerItem {

  public int color;
  public int height;
  public int leftMargin;

  public DividerItem(int color, int height) {
    this.color = color;
    this.height = height;
  }

  public DividerItem(int color, int height, int leftMargin) {
    this.color = color;
    this.height = height;
    this.leftMargin = leftMargin;
  }
}
