/*
 * Holds one special category's name, icon URL, id and pos.
 */
package cn.sylatec.medtime.special.model;

public class SpecialCategoryBean {
    public String name;
    public String iconUrl;
    public int id;
    public int pos;
}
