/*
 * Empty class with no fields or methods; only its type tells it apart.
 */
package cn.sylatec.medtime.tracking;

public class MarkerAlpha {
}
