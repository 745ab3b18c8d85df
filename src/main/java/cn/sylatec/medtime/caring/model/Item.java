/*
 * Plain holder for a single public name string, with no behaviour.
 */
package cn.sylatec.medtime.caring.model;

public class Item {

  public String name;
}
