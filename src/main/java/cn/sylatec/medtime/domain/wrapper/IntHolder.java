/*
 * Mutable box for one int, set at construction, changeable later.
 */
package cn.sylatec.medtime.domain.wrapper;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
