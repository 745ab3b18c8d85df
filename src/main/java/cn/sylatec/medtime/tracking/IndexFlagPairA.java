/*
 * Mutable pair of an int index and a boolean flag, both set at construction.
 */
package cn.sylatec.medtime.tracking;

public class IndexFlagPairA {
    public int index;
    public boolean flag;

    public IndexFlagPairA(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }
}
