/*
 * Public-field entry whose constructor sets only the logo URL and the name; the other fields keep
 * Java defaults until assigned.
 */
package cn.sylatec.medtime.broadcast.model;

public class HotPageBean {
    public String id;
    public String logo_url;
    public String name;
    public int logo;
    public int follow_status;
    public int type;

    public HotPageBean(String logo_url, String name) {
        this.logo_url = logo_url;
        this.name = name;
    }
}
