/*
 * Department category entry with id, name, pos and iconUrl.
 */
package cn.sylatec.medtime.model;

/**
 * 科室
 */
public class SpecialCategoryBean {
    public int id;
    public String name;
    public int pos;
    public String iconUrl;
}
