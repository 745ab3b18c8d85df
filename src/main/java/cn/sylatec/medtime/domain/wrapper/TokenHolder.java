/*
 * Mutable box for one string, set at construction, possibly null.
 */
package cn.sylatec.medtime.domain.wrapper;

public class TokenHolder {
    public String value;

    public TokenHolder(String value) {
        this.value = value;
    }
}
