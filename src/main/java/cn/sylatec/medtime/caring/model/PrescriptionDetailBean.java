/*
 * Holds a prescription detail that Gson fills straight from the server JSON, so each field name
 * must stay equal to its JSON key. The class has only getters and no logic. The nested classes
 * follow the JSON nesting: a list of medicines and one health record, which holds three history
 * objects that each wrap a list of named items.
 */
package cn.sylatec.medtime.caring.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An e-prescription as the server gives it (Gson, the server's field names): its state, the
 * issuing organisation and doctor, the validity, the diagnosis (conclusion), the medicines and the
 * patient's health record. State 2 is refused (fail_reason says why).
 */
public class PrescriptionDetailBean {
    /**
     * Gson leaves a primitive at its Java default when the key is missing, so an absent state
     * reads as 0.
     */
    private int state;
    private String sn;
    private String org_name;
    private String org_code;
    private String effective_at;
    private String expired_at;
    private String doctor_name;
    private String audit_doctor;
    private String fail_reason;
    private String signature;
    private String conclusion;
    /**
     * Null when the JSON has no medicines key; an empty JSON array gives an empty list instead.
     */
    private ArrayList<MedicinesBean> medicines;
    private HealthBean health;

    public int getState() {
        return state;
    }

    public String getSn() {
        return sn;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getOrg_code() {
        return org_code;
    }

    /**
     * The validity bounds are plain strings in the server's format; nothing here parses or
     * compares them.
     */
    public String getEffective_at() {
        return effective_at;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getAudit_doctor() {
        return audit_doctor;
    }

    public String getFail_reason() {
        return fail_reason;
    }

    public String getSignature() {
        return signature;
    }

    public String getConclusion() {
        return conclusion;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean.
     */
    public ArrayList<MedicinesBean> getMedicines() {
        return medicines;
    }

    public HealthBean getHealth() {
        return health;
    }

    /**
     * One medicine: the product, the number of packs and how it is taken.
     */
    public static class MedicinesBean {
        /**
         * id, num and the fields from per_dosage through remarks have the same names and types as
         * the fields of UpdatePrescriptionBean, so one can be filled from a medicine field by
         * field.
         */
        private int id;
        private String cover;
        private String factory;
        private String name;
        private String pack_unit;
        private String specification;
        /**
         * Kept as the server's integer; nothing here gives its values a meaning.
         */
        private int stock_state;
        private int num;
        /**
         * A float, so a fractional dose such as 0.5 is kept; the unit comes separately in
         * per_dosage_unit.
         */
        private float per_dosage;
        private String per_dosage_unit;
        private String administration;
        private String frequency;
        private String opportunity;
        private String remarks;

        public int getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }

        public String getFactory() {
            return factory;
        }

        public String getName() {
            return name;
        }

        public String getPack_unit() {
            return pack_unit;
        }

        public String getSpecification() {
            return specification;
        }

        public int getStock_state() {
            return stock_state;
        }

        public int getNum() {
            return num;
        }

        public float getPer_dosage() {
            return per_dosage;
        }

        public String getPer_dosage_unit() {
            return per_dosage_unit;
        }

        public String getAdministration() {
            return administration;
        }

        public String getFrequency() {
            return frequency;
        }

        public String getOpportunity() {
            return opportunity;
        }

        public String getRemarks() {
            return remarks;
        }
    }

    /**
     * The patient: who, body figures, and the medical, allergy and family histories.
     */
    public static class HealthBean {
        private String name;
        private String nick_name;
        private String avatar;
        /**
         * sex and age are ints and read 0 when missing. height, weight and bmi stay the strings
         * the server sends, and nothing here parses them as numbers.
         */
        private int sex;
        private int age;
        private String height;
        private String weight;
        private String bmi;
        private DiseasesBean diseases;
        private AllergyDiseasesBean allergy_diseases;
        private FamilyDiseasesBean family_diseases;

        public String getName() {
            return name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

        public String getBmi() {
            return bmi;
        }

        public DiseasesBean getDiseases() {
            return diseases;
        }

        public AllergyDiseasesBean getAllergy_diseases() {
            return allergy_diseases;
        }

        public FamilyDiseasesBean getFamily_diseases() {
            return family_diseases;
        }

        /**
         * A history list: its items' names.
         */
        public static class DiseasesBean {
            /**
             * The three history classes are built alike but use distinct item class names
             * (ItemsBeanXX, ItemsBeanX, ItemsBean), so code must name the one that matches the
             * list it reads.
             */
            private List<ItemsBeanXX> items;

            /**
             * Null when the history object has no items key.
             */
            public List<ItemsBeanXX> getItems() {
                return items;
            }

            public static class ItemsBeanXX {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }

        /**
         * A history list: its items' names.
         */
        public static class AllergyDiseasesBean {
            private List<ItemsBeanX> items;

            public List<ItemsBeanX> getItems() {
                return items;
            }

            public static class ItemsBeanX {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }

        /**
         * A history list: its items' names.
         */
        public static class FamilyDiseasesBean {
            private List<ItemsBean> items;

            public List<ItemsBean> getItems() {
                return items;
            }

            public static class ItemsBean {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
