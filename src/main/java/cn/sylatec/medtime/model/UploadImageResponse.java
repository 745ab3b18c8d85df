/*
 * Image upload result with a success flag, id, uri, snapUri and snapped flag.
 */
package cn.sylatec.medtime.model;

public class UploadImageResponse {

  public boolean success;
  public long id;
  public String uri;
  public String snapUri;
  public boolean snapped;
}
