/*
 * Parcelable topic entry that leads to either an article list by tag or a url, with optional
 * special-topic image, name and articleGroupId.
 */
package cn.sylatec.medtime.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicBean implements Parcelable {

    public String imgUrl; //  图片
    public String desc;   //  描述
    public int tagid;     // 跳转文章列表加载的参数
    public String tagName; // 跳转文章列表显示的参数
    public String url;     // 跳转url
    public String specialImgUrl ;// 专题图片
    public String specialName ;// 专题名称
    public int articleGroupId ;

    public TopicBean() {
    }

    /**
     * Reads the eight fields in the order writeToParcel writes them: imgUrl, desc, tagid, tagName,
     * url, specialImgUrl, specialName, articleGroupId. Reordering one side breaks the other.
     */
    protected TopicBean(Parcel in) {
        imgUrl = in.readString();
        desc = in.readString();
        tagid = in.readInt();
        tagName = in.readString();
        url = in.readString();
        specialImgUrl = in.readString();
        specialName = in.readString();
        articleGroupId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(imgUrl);
        parcel.writeString(desc);
        parcel.writeInt(tagid);
        parcel.writeString(tagName);
        parcel.writeString(url);
        parcel.writeString(specialImgUrl);
        parcel.writeString(specialName);
        parcel.writeInt(articleGroupId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public static final
     * and be named CREATOR.
     */
    public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
        public TopicBean createFromParcel(Parcel in) {
            return new TopicBean(in);
        }

        public TopicBean[] newArray(int size) {
            return new TopicBean[size];
        }
    };
}
