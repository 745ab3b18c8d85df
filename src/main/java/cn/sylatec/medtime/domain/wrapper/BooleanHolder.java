/*
 * Mutable box for one boolean, set at construction, changeable later.
 */
package cn.sylatec.medtime.domain.wrapper;

public class BooleanHolder {
    public boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
