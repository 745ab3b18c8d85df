/*
 * Holds one course hour (duration, video type, intro, name and id) and makes it Parcelable;
 * VideoDirectoryBean writes and reads lists of these through CREATOR.
 */
package cn.sylatec.medtime.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCourseBean implements Parcelable {


    public int duration;
    public int videoType;
    public String intro;
    public String name;
    public int id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as int, int, string, string, int; a Parcel carries no field names, so the
        // constructor must read the same types in the same order.
        dest.writeInt(this.duration);
        dest.writeInt(this.videoType);
        dest.writeString(this.intro);
        dest.writeString(this.name);
        dest.writeInt(this.id);
    }

    public VideoCourseBean() {
    }

    /**
     * Mirrors writeToParcel step by step; reading out of order would put each value into the wrong
     * field.
     */
    protected VideoCourseBean(Parcel in) {
        this.duration = in.readInt();
        this.videoType = in.readInt();
        this.intro = in.readString();
        this.name = in.readString();
        this.id = in.readInt();
    }

    public static final Parcelable.Creator<VideoCourseBean> CREATOR = new Parcelable.Creator<VideoCourseBean>() {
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
