/*
 * One operation slot entry with display image, target url and start and end times.
 */
package cn.sylatec.medtime.domain.model;

public class OperationBean {

    public int id;
    public String name;
    public String type;
    public String img;
    public String startTime;
    public String endTime;
    public String url;
}
