/*
 * Holds only the int isFollow flag, with the same name and type as in ZhDetailBean.
 */
package cn.sylatec.medtime.article.model;

public class ZhDetailStatusBean {

  public int isFollow;
}
