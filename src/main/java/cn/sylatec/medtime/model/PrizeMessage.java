/*
 * Prize payload fields, filled by PrizeMessageDeserializer from the response's "message" object.
 */
package cn.sylatec.medtime.model;

public class PrizeMessage extends CMSBaseMessage{

  public String code;
  public String description;
  public String type;
  public String usage;
}
