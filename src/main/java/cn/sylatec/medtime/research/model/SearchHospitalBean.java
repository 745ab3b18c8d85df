/*
 * Holds one hospital search result as plain string fields; nothing here parses or checks them.
 */
package cn.sylatec.medtime.research.model;

public class SearchHospitalBean {

    public String grade;
    public String id;
    public String sid;
    public String label;
    public String value;
    public String location;
    public String trade;
}
