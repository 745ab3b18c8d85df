/*
 * Holds three strings that only the constructor sets; they are private, with no getters or
 * setters.
 */
package cn.sylatec.medtime.caring.model;

public class MedicineUpdateBean {

    private String conclusion;

    private String medicines;

    private String signatrue;
    public MedicineUpdateBean(String conclusion,String medicines,String signatrue) {
        this.conclusion = conclusion;
        this.medicines = medicines;
        this.signatrue = signatrue;
    }
}
