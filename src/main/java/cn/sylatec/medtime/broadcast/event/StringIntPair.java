/*
 * Pairs a name with an int count; the constructor takes the name first.
 */
package cn.sylatec.medtime.broadcast.event;

public class StringIntPair {

    public String name;
    public int count;

    public StringIntPair(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
