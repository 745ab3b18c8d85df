/*
 * Serializable set of choices around one MedicineBean: every string starts empty, pack_num starts
 * at 1, dosage_num at 0, and medicineBean stays null until assigned.
 */
package cn.sylatec.medtime.caring.model;

import java.io.Serializable;

public class MedicineDetailAddBean implements Serializable {


    private static final long serialVersionUID = 1222567065793600560L;

    public String conclusion= "";
    public int pack_num= 1;
    public float dosage_num= 0;
    public String select_dosage = "";
    public String select_usage = "";
    public String select_frequency = "";
    public String frequency = "";
    public String select_urge = "";
    public String remark = "";
    public MedicineBean medicineBean;

}
