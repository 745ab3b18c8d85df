/*
 * Response holding a success flag and the list of recommended apps.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class RecommendListResponse {

  public boolean success;
  public List<Recommend> data;
}
