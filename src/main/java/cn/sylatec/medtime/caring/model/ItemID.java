/*
 * Serializable holder for one public integer id, with no behaviour.
 */
package cn.sylatec.medtime.caring.model;

import java.io.Serializable;

public class ItemID  implements Serializable {

  private static final long serialVersionUID = -2980383015195476237L;

  public int id;
}
