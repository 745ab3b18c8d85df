/*
 * Wraps a single IdxyerUserBean in a field named items, with no base fields.
 */
package cn.sylatec.medtime.model;

public class IdxyerUserResponse {
    public IdxyerUserBean items;
}
