/*
 * Wraps one string of content in a public mutable field.
 */
package cn.sylatec.medtime.broadcast.event;

public class TextHolder {

    public String content;

    public TextHolder(String content) {
        this.content = content;
    }
}
