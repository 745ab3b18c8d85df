/*
 * Pairs a filter label with an arbitrary payload object and two selection flags. The constructor
 * leaves both flags false.
 */
package cn.sylatec.medtime.meeting.model;

public class FilterBean {
    public String text;
    public boolean isSelect;

    public Object object;
    public boolean isSelectThisOrOther;

    public FilterBean(String text, Object object) {
        this.text = text;
        this.object = object;
    }
}
