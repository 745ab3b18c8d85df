/*
 * Search response with paging counts, impresionId, the SearchBean list and abtest_response.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class SearchListMessage extends CMSBaseMessage {

  public int limit;
  public int total;
  public String impresionId;
  public List<SearchBean> list;
  public String abtest_response;
}
