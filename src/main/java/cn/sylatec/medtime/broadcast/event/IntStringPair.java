/*
 * Pairs a label with an int index; note that the constructor takes the label first.
 */
package cn.sylatec.medtime.broadcast.event;

public class IntStringPair {

    public int index;
    public String label;

    public IntStringPair(String label, int index) {
        this.index = index;
        this.label = label;
    }
}
