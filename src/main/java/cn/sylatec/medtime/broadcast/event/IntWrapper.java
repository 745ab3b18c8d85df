/*
 * Wraps one int value in an object with a public mutable field.
 */
package cn.sylatec.medtime.broadcast.event;

public class IntWrapper {

    public int value;

    public IntWrapper(int value) {
        this.value = value;
    }
}
