/*
 * Common base of these replies. tokenExpire reports error code 100 as an expired token.
 */
package cn.sylatec.medtime.domain.model;

public class IdxyerBaseResponse {

  public boolean success;
  public int idxyer_error;

  public boolean tokenExpire() {
    return idxyer_error == 100;
  }

}
