package cn.sylatec.medtime.broadcast.model;

public class BdUserBean {


    /**
     * is_anchor : true
     * anchor_info :  微信存值+1点评以json格式存在
     * dxy_id : DXY000000
     * phone :
     * name :
     * photo_url :
     * hcp_status : 1（0未认证 1认证中 2已认证）
     * phone_verified : 1(1已验证 0未验证)
     * department :
     * hospital :
     * professional_title :
     */

    public boolean is_anchor;
    /**
     * A JSON text kept as a plain string; it is not parsed here.
     */
    public String anchor_info;
    public String dxy_id;
    public String phone;
    public String name;
    public String photo_url;
    /**
     * Status codes are plain ints. Values outside those listed above are not rejected here.
     */
    public int hcp_status;
    public int phone_verified;
    public String department;
    public String hospital;
    public String professional_title;
}
