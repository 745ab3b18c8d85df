/*
 * Class with no fields or methods, usable only as a type marker.
 */
package cn.sylatec.medtime.broadcast.event;

public class EmptyEvent { }
