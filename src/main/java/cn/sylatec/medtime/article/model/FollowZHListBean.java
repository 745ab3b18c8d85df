/*
 * Payload of ArticleApi.getUnsubscribedAndTeacherFollows, wrapping the follow entries in a data
 * list.
 */
package cn.sylatec.medtime.article.model;

import java.util.List;

public class FollowZHListBean {

  public List<ZhFollowBean> data;
}
