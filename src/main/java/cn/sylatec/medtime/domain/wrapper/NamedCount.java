/*
 * Public name and count set together, both changeable after construction.
 */
package cn.sylatec.medtime.domain.wrapper;

public class NamedCount {
    public String name;
    public int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
