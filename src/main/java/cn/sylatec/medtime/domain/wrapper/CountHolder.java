/*
 * Mutable int box with no constructor, so value starts at zero.
 */
package cn.sylatec.medtime.domain.wrapper;

public class CountHolder {
    public int value;
}
