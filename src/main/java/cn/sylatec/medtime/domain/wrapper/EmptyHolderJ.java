/*
 * Empty class with no fields or methods; only its type matters.
 */
package cn.sylatec.medtime.domain.wrapper;

public class EmptyHolderJ {}
