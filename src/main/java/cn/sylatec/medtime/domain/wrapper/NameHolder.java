/*
 * Mutable box for one string, set at construction, possibly null.
 */
package cn.sylatec.medtime.domain.wrapper;

public class NameHolder {
    public String value;

    public NameHolder(String value) {
        this.value = value;
    }
}
