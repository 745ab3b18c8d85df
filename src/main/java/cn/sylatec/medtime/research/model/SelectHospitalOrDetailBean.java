/*
 * Pairs display text with an untyped value, so one holder can carry any kind of selection; readers
 * must cast value to the type they expect.
 */
package cn.sylatec.medtime.research.model;

public class SelectHospitalOrDetailBean {
    public Object value;
    public String text;

    public SelectHospitalOrDetailBean() {
    }

    public SelectHospitalOrDetailBean(Object value,
                                      String text) {
        this.value = value;
        this.text = text;
    }
}
