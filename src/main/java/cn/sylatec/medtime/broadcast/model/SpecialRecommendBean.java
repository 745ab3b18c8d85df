/*
 * Empty class with no fields or methods.
 */
package cn.sylatec.medtime.broadcast.model;

public class SpecialRecommendBean {
}
