/*
 * Holds a video course's full detail: prices as strings, activity and download flags, counts, and
 * lists of experts, tags and directory sections. It parcels all of this for Android components.
 * writeToParcel writes the scalar fields first, in an order that differs from the declarations,
 * then the three lists. The Parcel constructor reads in exactly that order, and CREATOR wraps it.
 * Directory sections carry their own lessons, so one parcel holds the whole course tree.
 */
package cn.sylatec.medtime.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.sylatec.medtime.domain.model.ProfessorBean;
import cn.sylatec.medtime.domain.model.TagsBean;

import java.util.List;

/**
 * 视频课程详情实体类
 */

public class VideoDetailBean implements Parcelable {

    //    {
//    "activityCharge": 0,
//    "activityCouponCode": "string",
//    "activityPic": "string",
//    "allowDownload": 0,
//    "charge": 0,
//    "discountCharge": 0,
//    "duration": 0,
//    "existActivity": true,
//    "id": 0,
//    "intro": "string",
//    "title": "string",
//    "titlePic": "string",
//    "type": 0,
//    "urlLink": "string",
//    "expertList": [],
//    "tags": [],
//    "directory": []
//  }
    public int allowDownload;
    /**
     * The price fields are strings here, although the sample JSON above shows numbers.
     */
    public String activityCharge;
    public String activityCouponCode;
    public String activityPic;
    public String charge;
    public String discountCharge;
    public int duration;
    public boolean existActivity;
    public int id;
    public String intro;
    public String title;
    public String titlePic;
    public int type;
    public String urlLink;
    public List<ProfessorBean> expertList;
    public List<TagsBean> tags;
    public List<VideoDirectoryBean> directory;
    //0,没有报名人数
    public int numOfPurchased;

    public VideoDetailBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.allowDownload);
        dest.writeString(this.urlLink);
        dest.writeInt(this.duration);
        // existActivity becomes a single byte, 1 or 0, which is read back as true for any nonzero
        // value.
        dest.writeByte(this.existActivity ? (byte) 1 : (byte) 0);
        dest.writeString(this.activityCharge);
        dest.writeString(this.activityPic);
        dest.writeString(this.activityCouponCode);
        dest.writeString(this.charge);
        dest.writeString(this.intro);
        dest.writeString(this.discountCharge);
        dest.writeString(this.titlePic);
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeInt(this.numOfPurchased);
        // writeTypedList records each list's size, or -1 for a null list, before the elements.
        // This lets the reader tell a null list from an empty one.
        dest.writeTypedList(this.expertList);
        dest.writeTypedList(this.tags);
        dest.writeTypedList(this.directory);

    }

    protected VideoDetailBean(Parcel in) {
        this.allowDownload = in.readInt();
        this.urlLink = in.readString();
        this.duration = in.readInt();
        this.existActivity = in.readByte() != 0;
        this.activityCharge = in.readString();
        this.activityPic = in.readString();
        this.activityCouponCode = in.readString();
        this.charge = in.readString();
        this.intro = in.readString();
        this.discountCharge = in.readString();
        this.titlePic = in.readString();
        this.id = in.readInt();
        this.title = in.readString();
        this.type = in.readInt();
        this.numOfPurchased = in.readInt();
        // Each list is rebuilt with the matching element CREATOR. A list written as null comes
        // back null, and an empty one comes back as an empty ArrayList.
        this.expertList = in.createTypedArrayList(ProfessorBean.CREATOR);
        this.tags = in.createTypedArrayList(TagsBean.CREATOR);
        this.directory = in.createTypedArrayList(VideoDirectoryBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoDetailBean> CREATOR = new Creator<VideoDetailBean>() {
        @Override
        public VideoDetailBean createFromParcel(Parcel source) {
            return new VideoDetailBean(source);
        }

        @Override
        public VideoDetailBean[] newArray(int size) {
            return new VideoDetailBean[size];
        }
    };
}
