/*
 * Mutable holder of an int index, an enabled flag and a name, which default to 0, false and null.
 */
package cn.sylatec.medtime.tracking;

public class IndexNameFlagHolder {
    public int index;
    public boolean enabled;
    public String name;
}
