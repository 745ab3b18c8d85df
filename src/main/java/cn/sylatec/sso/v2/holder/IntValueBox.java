/*
 * Mutable holder for one int, read and written through its public field.
 */
package cn.sylatec.sso.v2.holder;

@Deprecated
public class IntValueBox {

    public int value;

    public IntValueBox(int value) {
        this.value = value;
    }
}
