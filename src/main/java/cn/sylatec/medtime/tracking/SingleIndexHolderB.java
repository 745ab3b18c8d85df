package cn.sylatec.medtime.tracking;

/**
 * Mutable holder for one int index, set at construction.
 */
public class SingleIndexHolderB {
    public int index;

    public SingleIndexHolderB(int index) {
        this.index = index;
    }
}
