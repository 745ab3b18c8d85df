/*
 * Holds a title, content and signature string set in the constructor; only the signature can be
 * read from outside.
 */
package cn.sylatec.medtime.caring.b;

public class PrescriptionRecord {
    private String title;
    private String content;
    private String signature;

    public PrescriptionRecord(String title, String content, String signature) {
        this.title = title;
        this.content = content;
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }
}
