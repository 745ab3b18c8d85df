/*
 * Prepay response that adds the appRequest WeixinBean to the IdxyerBaseResponse fields.
 */
package cn.sylatec.medtime.model;

public class WeixinPrepayResponse extends IdxyerBaseResponse {

  public WeixinBean appRequest;
}
