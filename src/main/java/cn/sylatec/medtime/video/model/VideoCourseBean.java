/*
 * Models one lesson under a course directory: its duration, video type, intro, name and id. It is
 * parcelled so that VideoDirectoryBean can carry a list of these. The write order is duration,
 * videoType, intro, name, then id, and the Parcel constructor mirrors it.
 */
package cn.sylatec.medtime.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频课程子课程实体类
 */

public class VideoCourseBean implements Parcelable {
    //  [
    //    {
    //      "duration": 0,
    //     "id": 0,
    //     "intro": "string",
    //     "name": "string",
    //     "videoType": 0
    //    }
    //  ]
    public int duration;
    public int videoType;
    public String intro;
    public String name;
    public int id;

    public VideoCourseBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.duration);
        dest.writeInt(this.videoType);
        dest.writeString(this.intro);
        dest.writeString(this.name);
        dest.writeInt(this.id);
    }

    /**
     * Two ints come before the strings. Swapping the order here or in writeToParcel would read
     * string data as numbers.
     */
    protected VideoCourseBean(Parcel in) {
        this.duration = in.readInt();
        this.videoType = in.readInt();
        this.intro = in.readString();
        this.name = in.readString();
        this.id = in.readInt();
    }

    /**
     * VideoDirectoryBean passes this creator to createTypedArrayList to rebuild its lesson list.
     */
    public static final Creator<VideoCourseBean> CREATOR = new Creator<VideoCourseBean>() {
        @Override
        public VideoCourseBean createFromParcel(Parcel source) {
            return new VideoCourseBean(source);
        }

        @Override
        public VideoCourseBean[] newArray(int size) {
            return new VideoCourseBean[size];
        }
    };
}
