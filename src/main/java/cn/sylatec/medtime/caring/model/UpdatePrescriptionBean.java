/*
 * Holds one medicine for sending. The caller fills it through setters, and Gson turns it into JSON
 * by reading the fields directly, so the field names are the keys sent. A number that is never set
 * goes out as 0, and a Gson instance with default settings leaves null strings out.
 */
package cn.sylatec.medtime.caring.model;

/**
 * One medicine of a prescription as it is sent to the server (Gson, field names as the server's).
 */
public class UpdatePrescriptionBean {
    private int id;
    private int num;
    private float per_dosage;
    private String per_dosage_unit;
    private String administration;
    private String frequency;
    private String opportunity;
    private String remarks;

    public void setId(int id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPer_dosage(float per_dosage) {
        this.per_dosage = per_dosage;
    }

    public void setPer_dosage_unit(String per_dosage_unit) {
        this.per_dosage_unit = per_dosage_unit;
    }

    public void setAdministration(String administration) {
        this.administration = administration;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setOpportunity(String opportunity) {
        this.opportunity = opportunity;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
