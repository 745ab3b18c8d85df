/*
 * Class with no members, usable only to signal by its type.
 */
package cn.sylatec.medtime.broadcast.event;

public class EmptyMarker { }
