/*
 * Public min and max stored as given, with no ordering check.
 */
package cn.sylatec.medtime.domain.wrapper;

public class IntRange {
    public int min, max;

    public IntRange(int min, int max) {
        this.min = min;
        this.max = max;
    }
}
