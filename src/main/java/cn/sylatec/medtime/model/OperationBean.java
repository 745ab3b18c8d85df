/*
 * One operation slot entry, with its image, name, link, type, active start and end time, and id.
 */
package cn.sylatec.medtime.model;

public class OperationBean {

    public String img;
    public String name;
    public String url;
    public String type;
    public String startTime;
    public String endTime;
    public int id;

}
