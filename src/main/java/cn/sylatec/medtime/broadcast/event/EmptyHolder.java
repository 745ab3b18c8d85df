/*
 * Empty class with no state; only its type can carry meaning.
 */
package cn.sylatec.medtime.broadcast.event;

public class EmptyHolder {}
