/*
 * Mutable box for one string, set at construction, possibly null.
 */
package cn.sylatec.medtime.domain.wrapper;

public class MessageHolder {
    public String value;

    public MessageHolder(String value) {
        this.value = value;
    }
}
