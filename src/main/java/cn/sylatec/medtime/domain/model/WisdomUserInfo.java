/*
 * User profile summary: verification and certification flags, avatar, name, points, and counts of
 * followed, subscribed, collected and bought items, unread messages and meetings.
 */
package cn.sylatec.medtime.domain.model;

public class WisdomUserInfo {

    public int verification_status;
    public String avatar;
    public int followed_items;

    public int subscribed_items;
    public int unread_messages;
    public boolean is_broadcast_host;
    public int points;
    public String dxy_id;
    public int collected_items;

    public int bought_items;
    public boolean is_hcp_certificated;
    public int meeting_count;
    public String name;
}
