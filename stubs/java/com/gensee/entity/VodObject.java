/* Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the details of a
   recorded course. */
package com.gensee.entity;

public class VodObject {
    private long startTime;
    private long endTime;
    private long duration;
    private long storage;
    private String vodSubject;
    private int videoWidth;
    private int videoHeight;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getStorage() {
        return storage;
    }

    public String getVodSubject() {
        return vodSubject;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
