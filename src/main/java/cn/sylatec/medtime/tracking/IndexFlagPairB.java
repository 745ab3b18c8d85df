package cn.sylatec.medtime.tracking;

/**
 * Mutable pair of an int index and a boolean flag: a course id and whether it is now favourited,
 * posted by the course screens; the video feed and the follow feed update their rows.
 */
public class IndexFlagPairB {
    public int index;
    public boolean flag;

    public IndexFlagPairB(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }
}
