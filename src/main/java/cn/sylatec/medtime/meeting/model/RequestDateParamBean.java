/*
 * Holds a year, kept as its decimal string, and a list of months. The single-month constructor
 * wraps that month in a new list, so month 3 becomes months [3]. The other constructor keeps the
 * caller's list itself.
 */
package cn.sylatec.medtime.meeting.model;

import java.util.ArrayList;
import java.util.List;

public class RequestDateParamBean {

    private String year;
    private List<Integer> month;

    public RequestDateParamBean(int year, int month) {
        this.year = year + "";
        this.month = new ArrayList<>();
        this.month.add(month);
    }

    public RequestDateParamBean(int year, ArrayList<Integer> month) {
        this.year = year + "";
        this.month = month;
    }
}
