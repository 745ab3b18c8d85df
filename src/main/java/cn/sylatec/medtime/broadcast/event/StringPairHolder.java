/*
 * Holds two public strings, first and second, assigned in constructor argument order.
 */
package cn.sylatec.medtime.broadcast.event;

public class StringPairHolder {

    public String first;
    public String second;

    public StringPairHolder(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
