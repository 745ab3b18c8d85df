/*
 * Mutable holder for one int, accessed directly through its public field.
 */
package cn.sylatec.sso.v2.holder;

@Deprecated
public class IntValueHolder {

    public int value;

    public IntValueHolder(int value) {
        this.value = value;
    }
}
