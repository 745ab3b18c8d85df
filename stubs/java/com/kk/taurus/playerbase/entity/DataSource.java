/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: what to
   play: a URL (data) or a Gensee webcast (id, token, domain), with the fork's extra flags. */
package com.kk.taurus.playerbase.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DataSource implements Serializable {
    private String data;
    private String title;
    private long id;
    private int startPos;
    private HashMap<String, String> extra;
    private boolean live;
    private boolean gensee;
    private boolean series;
    private String webcastId;
    private String token;
    private String domain;
    private String showTimeDesc;

    public DataSource() {
    }

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSid() {
        return id;
    }

    public void setSid(long id) {
        this.id = id;
    }

    /** Where playback starts, in ms. */
    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public HashMap<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra == null ? null : new HashMap<>(extra);
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    /** Whether the source is a Gensee webcast (played by the Gensee decoder plan). */
    public boolean isWebcast() {
        return gensee;
    }

    public void setWebcast(boolean gensee) {
        this.gensee = gensee;
    }

    /** Whether the source is a lesson of a series. */
    public boolean isSeries() {
        return series;
    }

    public void setSeries(boolean series) {
        this.series = series;
    }

    public String getWebcastId() {
        return webcastId;
    }

    public void setWebcastId(String webcastId) {
        this.webcastId = webcastId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /** A line shown over the video when it is prepared. */
    public String getShowTimeDesc() {
        return showTimeDesc;
    }

    public void setShowTimeDesc(String showTimeDesc) {
        this.showTimeDesc = showTimeDesc;
    }

    @Override
    public String toString() {
        return "DataSource{data=" + data + ", title=" + title + ", id=" + id + ", webcastId="
                + webcastId + ", live=" + live + "}";
    }
}
