/*
 * Bag of public fields with defaults of zero, null and false until assigned.
 */
package cn.sylatec.medtime.domain.wrapper;

public class MixedHolder {
    public int index;
    public int code;
    public int count;
    public String label;
    public boolean flag;
    public boolean checked;
    public Object extra;
    public Class type;
}
