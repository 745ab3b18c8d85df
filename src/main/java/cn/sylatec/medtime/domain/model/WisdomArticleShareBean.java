/*
 * Article share data: id, title, summary, picture and url.
 */
package cn.sylatec.medtime.domain.model;

import com.google.gson.annotations.SerializedName;

public class WisdomArticleShareBean {

    public int id;
    public String title;

    /**
     * "abstract" is a Java keyword, so that JSON key is mapped onto description.
     */
    @SerializedName(value = "abstract")
    public String description;
    public String pic;
    public String url;
}
