/*
 * One tab in ZhDetailBean.tabInfo. It is Serializable, so it can go wherever java.io.Serializable
 * is accepted, such as Android Bundle extras.
 */
package cn.sylatec.medtime.article.model;

import java.io.Serializable;

public class WisdomTabBean implements Serializable {

  public int tab_id;
  public String tab_name;
  public int style;
  public boolean is_show;
}
