package cn.sylatec.medtime.tracking;

/**
 * Mutable pair of an int index and a boolean flag.
 */
public class IndexFlagPairB {
    public int index;
    public boolean flag;

    public IndexFlagPairB(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }
}
