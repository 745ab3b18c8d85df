/*
 * Stateless class with no members; an instance carries only its type.
 */
package cn.sylatec.medtime.broadcast.event;

public class EmptySignal {}
