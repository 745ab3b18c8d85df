/*
 * Carries no fields or state, so every instance is interchangeable.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

/**
 * FunctionItem  首页功能推荐
 */

public class FunctionItem {

    public FunctionItem() {

    }
}
