package cn.sylatec.medtime.model;

/**
 * Simple data class of recommended apps.
 */
public class Recommend {

  /**
   * Fields stay null or zero when a recommendation omits them.
   */
  public String desc;
  public int position;
  public String iconPath;
  public String name;
  public String downloadUrl;
}
