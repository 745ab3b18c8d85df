/*
 * Wraps one string in a public mutable field named text.
 */
package cn.sylatec.medtime.broadcast.event;

public class StringWrapper {

    public String text;

    public StringWrapper(String text) {
        this.text = text;
    }
}
