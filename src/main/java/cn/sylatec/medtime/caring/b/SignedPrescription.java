/*
 * Couples a Signature model object with a free-text note; both are set only in the constructor.
 */
package cn.sylatec.medtime.caring.b;

import cn.sylatec.medtime.caring.model.Signature;

public class SignedPrescription {
    private Signature signatureData;
    private String note;

    public SignedPrescription(Signature signatureData, String note) {
        this.signatureData = signatureData;
        this.note = note;
    }
}
