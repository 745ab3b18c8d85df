/*
 * Holds a user's profile: an identifier, photo, name, professional title, department and hospital,
 * with status flags for verification, profile completeness and anchor role, plus phone details.
 */
package cn.sylatec.medtime.domain.model;

public class BdUserBean {
  public String dxy_id;
  public String photo_url;
  public String name;
  public String professional_title;
  public String department;
  public String hospital;
  public int hcp_status;
  public boolean info_is_complete;
  public boolean is_anchor;
  public int phone_verified;
  public String phone;
  public String anchor_info;
}
