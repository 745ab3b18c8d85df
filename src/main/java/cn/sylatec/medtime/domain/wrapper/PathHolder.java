/*
 * Mutable box for one string, set at construction, possibly null.
 */
package cn.sylatec.medtime.domain.wrapper;

public class PathHolder {
    public String value;

    public PathHolder(String value) {
        this.value = value;
    }
}
