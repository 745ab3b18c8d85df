/*
 * Pairs a prescription conclusion string with its PrescriptionDetailBean; both are set only in the
 * constructor and read back through getters.
 */
package cn.sylatec.medtime.caring.b;

import cn.sylatec.medtime.caring.model.PrescriptionDetailBean;

public class PrescriptionEntry {
    private String conclusion;
    private PrescriptionDetailBean detail;

    public PrescriptionEntry(String conclusion, PrescriptionDetailBean detail) {
        this.conclusion = conclusion;
        this.detail = detail;
    }

    public String getConclusion() {
        return conclusion;
    }

    public PrescriptionDetailBean getDetail() {
        return detail;
    }
}
