/*
 * Holds two public mutable strings, a key and a value, set together.
 */
package cn.sylatec.medtime.broadcast.event;

public class PairHolder {

    public String key;
    public String value;

    public PairHolder(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
