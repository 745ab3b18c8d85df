/*
 * A Parcelable topic tag whose name, id and type are all kept as strings.
 */
package cn.sylatec.medtime.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TagsBean implements Parcelable {
    /**
     * 话题名称
     */
    public String name;
    /**
     * id
     */
    public String id;
    /**
     * 类型
     */
    public String type;

    public TagsBean() {
    }

    /**
     * Reads name, id and type in the same order writeToParcel writes them. Since all three are
     * strings, reordering one side would silently swap values between fields and raise no error.
     */
    protected TagsBean(Parcel in) {
        name = in.readString();
        id = in.readString();
        type = in.readString();
    }

    /**
     * Android's Parcelable machinery uses this static CREATOR to rebuild TagsBean instances and to
     * allocate typed arrays.
     */
    public static final Creator<TagsBean> CREATOR = new Creator<TagsBean>() {
        @Override
        public TagsBean createFromParcel(Parcel in) {
            return new TagsBean(in);
        }

        @Override
        public TagsBean[] newArray(int size) {
            return new TagsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(id);
        parcel.writeString(type);
    }
}
