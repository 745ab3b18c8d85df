/*
 * Holds one meeting region, as an id and display name, from getAreas.
 */
package cn.sylatec.medtime.meeting.model;

/**
 * 学术会议地区
 */

public class AddressBean {
    public int id;
    public String region_name;
}
