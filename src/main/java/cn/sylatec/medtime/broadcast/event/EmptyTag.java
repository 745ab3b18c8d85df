/*
 * Empty class with no fields, usable only as a type marker.
 */
package cn.sylatec.medtime.broadcast.event;

public class EmptyTag { }
