/*
 * Holds a single source string for a video.
 */
package cn.sylatec.medtime.model;

public class VideoSourceBean {

    public String source;
}
