/*
 * Reply for a book download: the file url, its md5 checksum, success and hot flags, and a UID.
 */
package cn.sylatec.medtime.domain.model;

public class DownloadBookResponse {
  public String url;
  public String md5;
  public boolean success;
  public boolean hot;
  public String UID;
}
