/*
 * Generic page wrapper carrying range bounds, a total and the page's data.
 */
package cn.sylatec.medtime.broadcast.model;

public class PageBean <T>{
    public int from;
    public int to;
    public int total;
    public T data;

}
