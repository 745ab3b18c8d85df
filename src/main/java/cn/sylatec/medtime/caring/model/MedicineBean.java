/*
 * Serializable record of one medicine: an id, a stock state and descriptive strings, then per-dose
 * usage fields that start at zero or empty strings, so they are not null until reassigned.
 */
package cn.sylatec.medtime.caring.model;

import java.io.Serializable;

public class MedicineBean implements Serializable {


    /**
     * 主要数据
     */
    public String cover;
    public String factory;

    public int id;
    public String name;
    public String pack_unit;
    public String specification;
    //库存状态
    public int stock_state;

    /**
     * 每次用药数据
     */
    private static final long serialVersionUID = -715748444807196196L;
    public float per_dosage = 0;
    public String per_dosage_unit = "";
    public String administration = "";
    public String frequency = "";
    public String opportunity = "";

}
