/*
 * Serializable groups of option entries, each list holding name-only items except the frequency
 * list, whose entries also carry a show_name.
 */
package cn.sylatec.medtime.caring.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MedicineDetailPropertyBean implements Serializable {



    private static final long serialVersionUID = -3266336573867180795L;

    public ArrayList<Item> per_dosage_units;
    public ArrayList<Item> administrations;
    public ArrayList<FrequencyItem> frequencies;
    public ArrayList<Item> opportunities;

    /**
     * Both inner classes are non-static, so each instance needs an enclosing bean to be created.
     */
    public class Item implements Serializable {
        public String name;
    }

    public class FrequencyItem implements Serializable {
        public String name;
        public String show_name;
    }

}
