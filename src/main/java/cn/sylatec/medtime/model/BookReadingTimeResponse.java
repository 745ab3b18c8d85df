/*
 * Extends the base response with a single value, the reading time for this week.
 */
package cn.sylatec.medtime.model;

public class BookReadingTimeResponse extends IdxyerBaseResponse {


    public long readTimeThisWeek;
}
