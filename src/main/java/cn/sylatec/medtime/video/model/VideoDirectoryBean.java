/*
 * Models one section of a course directory: its id, name and published lessons. It is parcelled so
 * that VideoDetailBean can carry the directory. The id and name are written first, then the lesson
 * list as typed VideoCourseBean entries, and the Parcel constructor reads them back in that order.
 */
package cn.sylatec.medtime.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 视频课程直接课时列表实体类
 */

public class VideoDirectoryBean implements Parcelable {

    //  	{
//		"id": 0,
//		"name": "string",
//      "publishedCourseHourList":  [
//				{
//			"duration": 0,
//					"id": 0,
//					"intro": "string",
//					"name": "string",
//					"videoType": 0
//			}
//    ]
//	}
    public int id;
    public String name;
    public List<VideoCourseBean> publishedCourseHourList;

    public VideoDirectoryBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeTypedList(this.publishedCourseHourList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected VideoDirectoryBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // A null lesson list stays null after parcelling, and an empty one becomes an empty
        // ArrayList.
        this.publishedCourseHourList = in.createTypedArrayList(VideoCourseBean.CREATOR);
    }

    public static final Creator<VideoDirectoryBean> CREATOR = new Creator<VideoDirectoryBean>() {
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
