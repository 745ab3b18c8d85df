package cn.sylatec.medtime.tracking;

/**
 * Mutable pair of an int index and a boolean flag: an author's subscribe id and whether it is now
 * followed, posted by the follow feed's rows; the other rows and cards of that author update.
 */
public class IndexFlagPairC {
    public int index;
    public boolean flag;

    public IndexFlagPairC(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }
}
