/*
 * Mutable pair of an int index and a boolean flag, both set at construction.
 */
package cn.sylatec.medtime.tracking;

public class IndexFlagPairD {
    public int index;
    public boolean flag;

    public IndexFlagPairD(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }
}
