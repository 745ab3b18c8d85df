/*
 * Holds one directory section of a video (id, name and its published course hours) and makes it
 * Parcelable, so VideoDetailBean can nest a list of sections.
 */
package cn.sylatec.medtime.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoDirectoryBean implements Parcelable {
    public int id;
    public String name;
    public List<VideoCourseBean> publishedCourseHourList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // The course list goes last as a typed list; the constructor reads id, then name, then
        // rebuilds the list, matching this order.
        dest.writeTypedList(this.publishedCourseHourList);
    }

    public VideoDirectoryBean() {
    }

    protected VideoDirectoryBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // A list that was null when written comes back as null here, not as an empty list.
        this.publishedCourseHourList = in.createTypedArrayList(VideoCourseBean.CREATOR);
    }

    public static final Parcelable.Creator<VideoDirectoryBean> CREATOR = new Parcelable.Creator<VideoDirectoryBean>() {
        @Override
        public VideoDirectoryBean createFromParcel(Parcel source) {
            return new VideoDirectoryBean(source);
        }

        @Override
        public VideoDirectoryBean[] newArray(int size) {
            return new VideoDirectoryBean[size];
        }
    };
}
