package cn.sylatec.medtime.tracking;

/**
 * Mutable holder for one int index, set at construction. UserCenterFragment posts it with the
 * count of unread messages; MainActivity shows that count on the mine tab's badge.
 */
public class SingleIndexHolderB {
    public int index;

    public SingleIndexHolderB(int index) {
        this.index = index;
    }
}
