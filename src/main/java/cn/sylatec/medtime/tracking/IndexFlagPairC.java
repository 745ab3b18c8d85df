package cn.sylatec.medtime.tracking;

/**
 * Mutable pair of an int index and a boolean flag.
 */
public class IndexFlagPairC {
    public int index;
    public boolean flag;

    public IndexFlagPairC(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }
}
