/*
 * Parcelable sub-tag with name, id and type, all strings, held in TagBean.tags.
 */
package cn.sylatec.medtime.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TagsBean implements Parcelable {

    public String name;
    public String id;
    public String type;

    public TagsBean() {
    }

    /**
     * Reads name, id, type in the order writeToParcel writes them; both sides must change
     * together, or the fields shift.
     */
    protected TagsBean(Parcel in) {
        name = in.readString();
        id = in.readString();
        type = in.readString();
    }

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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(type);
    }
}
