package cn.sylatec.medtime.tracking;

/**
 * Mutable holder for one int index, set at construction. MainActivity posts it with the tab it
 * switched to (1 home, 3 mine); the home and mine fragments react to their own tab.
 */
public class SingleIndexHolderA {
    public int index;

    public SingleIndexHolderA(int index) {
        this.index = index;
    }
}
