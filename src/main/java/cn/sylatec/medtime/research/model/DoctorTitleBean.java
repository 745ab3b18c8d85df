/*
 * Pairs display text with an int value; toString returns only the text, so widgets that render
 * objects by toString show the label.
 */
package cn.sylatec.medtime.research.model;

public class DoctorTitleBean {

    public String text;
    public int value;

    public DoctorTitleBean(String text, int value) {
        this.text = text;
        this.value = value;
    }

    public DoctorTitleBean() {
    }

    @Override
    public String toString() {
        return text;
    }
}
