/*
 * Adds one int id to the base response fields.
 */
package cn.sylatec.medtime.model;

public class BookMardAddResponse extends IdxyerBaseResponse {

    public int id;

}
