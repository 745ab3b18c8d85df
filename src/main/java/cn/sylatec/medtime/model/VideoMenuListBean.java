/*
 * Pairs a menu entry's code with its display name.
 */
package cn.sylatec.medtime.model;

public class VideoMenuListBean {

    public String code;
    public String name;
}
