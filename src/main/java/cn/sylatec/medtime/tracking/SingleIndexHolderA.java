package cn.sylatec.medtime.tracking;

/**
 * Mutable holder for one int index, set at construction.
 */
public class SingleIndexHolderA {
    public int index;

    public SingleIndexHolderA(int index) {
        this.index = index;
    }
}
