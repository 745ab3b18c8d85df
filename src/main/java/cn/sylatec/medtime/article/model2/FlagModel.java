/*
 * Wraps one public mutable boolean, enabled, which the constructor sets.
 */
package cn.sylatec.medtime.article.model2;

public class FlagModel {
  public boolean enabled;

  public FlagModel(boolean enabled) {
    this.enabled = enabled;
  }
}
