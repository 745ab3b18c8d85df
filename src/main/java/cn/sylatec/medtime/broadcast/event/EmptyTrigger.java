/*
 * Empty stateless class, usable only as a marker by its type.
 */
package cn.sylatec.medtime.broadcast.event;

public class EmptyTrigger {}
