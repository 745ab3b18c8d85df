package cn.sylatec.medtime.domain.model;

/**
 * Book entry; both prices are long values, so no fractional part is held.
 */
public class BookBean {
  public String id;
  public String title;
  public String summary;
  public long originalPrice;
  public long currentPrice;
  public String cover;
  public String pushFileId;
  public String author;
  public int subjectId;
  public String subjectName;
  public String copyright;
  public String description;
  public String preview;
  public String buyTime;
  public long length;
  public boolean purchase;
}
