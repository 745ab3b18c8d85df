/*
 * Two public ints set together; nothing links their values otherwise.
 */
package cn.sylatec.medtime.domain.wrapper;

public class IntPair {
    public int first, second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
