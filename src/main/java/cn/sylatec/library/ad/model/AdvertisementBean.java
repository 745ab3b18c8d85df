package cn.sylatec.library.ad.model;

import android.content.Context;

/**
 * One advertisement of an ad slot: the creative ("material": id, name, picture, link) and the
 * banner and slot it is booked on. Ids come as text.
 */
public class AdvertisementBean {
    private String slot_id;
    private String banner_id;
    private String material_id;
    private String material_name;
    private String material_src;
    private String material_url;
    private String bio;

    public String getSlot_id() {
        return slot_id;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public String getMaterial_name() {
        return material_name;
    }

    /** The picture's address. */
    public String getMaterial_src() {
        return material_src;
    }

    /** The page the ad links to. */
    public String getMaterial_url() {
        return material_url;
    }

    /** The short description shown under the name. */
    public String getBio() {
        return bio;
    }

    /** The address a tap on the ad opens. */
    public String getUrl(Context context) {
        return material_url;
    }
}
