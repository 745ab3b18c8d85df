/*
 * An event object that carries only a callback code, set through its constructor.
 */
package cn.sylatec.medtime.model;

public class UpdatePayStatusEvent {

    public int callbackCode;

    public UpdatePayStatusEvent(int callbackCode) {
        this.callbackCode = callbackCode;
    }
}
