/*
 * Carries no fields; DividerAdapter only needs an instance to bind.
 */
package cn.sylatec.medtime.task.adapter;

public class DividerData {

}
