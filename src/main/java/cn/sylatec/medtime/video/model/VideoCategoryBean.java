/*
 * Holds one category tag (name, id, whether to show departments, and a link) and parcels it for
 * Android. OpenClass2ClassificationBean keeps a list of these. Fields are written and read in
 * declaration order, with showDepartment packed into one byte.
 */
package cn.sylatec.medtime.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中分类标签
 */

public class VideoCategoryBean implements Parcelable {

    //  	{
    //  "name": "string",
    //	"id": 0,
    //	"showDepartment": true,
    //	"urlLink": "string"
    //	}

    public String name;
    public int id;
    public boolean showDepartment;
    public String urlLink;

    public VideoCategoryBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeByte(this.showDepartment ? (byte) 1 : (byte) 0);
        dest.writeString(this.urlLink);
    }

    protected VideoCategoryBean(Parcel in) {
        this.name = in.readString();
        this.id = in.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 written above.
        this.showDepartment = in.readByte() != 0;
        this.urlLink = in.readString();
    }

    /**
     * Parcel uses this to rebuild single instances and to allocate arrays of this type.
     */
    public static final Creator<VideoCategoryBean> CREATOR = new Creator<VideoCategoryBean>() {
        @Override
        public VideoCategoryBean createFromParcel(Parcel source) {
            return new VideoCategoryBean(source);
        }

        @Override
        public VideoCategoryBean[] newArray(int size) {
            return new VideoCategoryBean[size];
        }
    };
}
