/*
 * Mutable box for one int, set at construction, changeable later.
 */
package cn.sylatec.medtime.domain.wrapper;

public class NumberHolder {
    public int value;

    public NumberHolder(int value) {
        this.value = value;
    }
}
