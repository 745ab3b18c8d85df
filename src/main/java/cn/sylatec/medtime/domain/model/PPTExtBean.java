/*
 * Parcelable extra slide entry with id, title and image path, as listed in NewsDetailBean.extPPT.
 */
package cn.sylatec.medtime.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PPTExtBean implements Parcelable {

    public int id;
    public String title;
    public String imgpath;

    public PPTExtBean() {
    }

    /**
     * Reads id, title, imgpath in exactly the order writeToParcel writes them; changing only one
     * side shifts every later field.
     */
    protected PPTExtBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        imgpath = in.readString();
    }

    public static final Creator<PPTExtBean> CREATOR = new Creator<PPTExtBean>() {
        @Override
        public PPTExtBean createFromParcel(Parcel in) {
            return new PPTExtBean(in);
        }

        @Override
        public PPTExtBean[] newArray(int size) {
            return new PPTExtBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(imgpath);
    }
}
