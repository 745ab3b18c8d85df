/*
 * Declares a public class with no members of its own.
 */
package cn.sylatec.medtime.caring.b;

public class PrescriptionStub {
}
