/*
 * A Parcelable topic album entry, as referenced by NewsBean.stag. It carries an image,
 * description, tag, link, special image and name, and an article group id. writeToParcel and the
 * Parcel constructor share one fixed order of eight values that mixes strings and ints, so the two
 * must change together.
 */
package cn.sylatec.medtime.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 话题专辑
 */
public class TopicBean implements Parcelable {

    public String imgUrl;
    public String desc;
    public int tagid;
    public String tagName;
    public String url;
    public String specialImgUrl;
    public String specialName;
    public int articleGroupId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl);
        dest.writeString(this.desc);
        // tagid is written third, as an int. If the reader moved it, readInt would consume the
        // bytes of a neighbouring string and shift every later field.
        dest.writeInt(this.tagid);
        dest.writeString(this.tagName);
        dest.writeString(this.url);
        dest.writeString(this.specialImgUrl);
        dest.writeString(this.specialName);
        dest.writeInt(this.articleGroupId);
    }

    public TopicBean() {
    }

    protected TopicBean(Parcel in) {
        this.imgUrl = in.readString();
        this.desc = in.readString();
        this.tagid = in.readInt();
        this.tagName = in.readString();
        this.url = in.readString();
        this.specialImgUrl = in.readString();
        this.specialName = in.readString();
        this.articleGroupId = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild TopicBean instances, for example when a
     * NewsBean's topic is passed between components.
     */
    public static final Parcelable.Creator<TopicBean> CREATOR = new Parcelable.Creator<TopicBean>(){
        @Override
        public TopicBean createFromParcel(Parcel source) {
            return new TopicBean(source);
        }

        @Override
        public TopicBean[] newArray(int size) {
            return new TopicBean[size];
        }
    };
}
