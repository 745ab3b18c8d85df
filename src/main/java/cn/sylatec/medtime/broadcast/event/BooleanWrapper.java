/*
 * Wraps one boolean flag in an object with a public mutable field.
 */
package cn.sylatec.medtime.broadcast.event;

public class BooleanWrapper {

    public boolean enabled;

    public BooleanWrapper(boolean enabled) {
        this.enabled = enabled;
    }
}
