package cn.sylatec.medtime.domain.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no serialVersionUID, so changing fields breaks reading stored copies.
 */
public class LikeIdBean implements Serializable{
  /**
   * 文章 id 集合
   */
  public List<String> article_ids;
  /**
   * 会议 id 集合
   */
  public List<String> meeting_ids;
}
