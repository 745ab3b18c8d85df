/*
 * Mutable holder for one int index; it has no constructor, so it starts at 0.
 */
package cn.sylatec.medtime.tracking;

public class IndexHolder {
    public int index;
}
