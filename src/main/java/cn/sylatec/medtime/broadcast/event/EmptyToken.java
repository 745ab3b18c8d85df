/*
 * Class with no fields or methods; only its type is meaningful.
 */
package cn.sylatec.medtime.broadcast.event;

public class EmptyToken {}
