/*
 * Holds one special's fields and makes it Parcelable so it can travel in Intents or Bundles.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order,
 * because a Parcel carries no field names. CREATOR is the entry point Android uses to rebuild
 * instances and arrays.
 */
package cn.sylatec.medtime.special.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.sylatec.medtime.domain.model.OrganizationBean;

public class SpecialBean implements Parcelable {

    public int specialTagId;
    public String picUrl;
    public String specialTagTitle;
    public String description;
    public int id;
    public String deptIds;
    public String tagUrl;
    public boolean isSubscribe;
    public String bannerPath;
    public String articleGroupTitle;
    public String articleUpateTime;

    public OrganizationBean org;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.specialTagId);
        dest.writeString(this.picUrl);
        dest.writeString(this.specialTagTitle);
        dest.writeString(this.description);
        dest.writeInt(this.id);
        dest.writeString(this.deptIds);
        dest.writeString(this.tagUrl);
        // The boolean is stored as a byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isSubscribe ? (byte) 1 : (byte) 0);
        dest.writeString(this.bannerPath);
        dest.writeString(this.articleGroupTitle);
        dest.writeString(this.articleUpateTime);
        // org goes through its own Parcelable code; writeParcelable also records a null org.
        dest.writeParcelable(this.org, flags);
    }

    public SpecialBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must be added at the same
     * position in both.
     */
    protected SpecialBean(Parcel in) {
        this.specialTagId = in.readInt();
        this.picUrl = in.readString();
        this.specialTagTitle = in.readString();
        this.description = in.readString();
        this.id = in.readInt();
        this.deptIds = in.readString();
        this.tagUrl = in.readString();
        this.isSubscribe = in.readByte() != 0;
        this.bannerPath = in.readString();
        this.articleGroupTitle = in.readString();
        this.articleUpateTime = in.readString();
        // OrganizationBean's class loader lets the nested object's CREATOR be found while reading.
        this.org = in.readParcelable(OrganizationBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<SpecialBean> CREATOR =
            new Parcelable.Creator<SpecialBean>() {
                @Override
                public SpecialBean createFromParcel(Parcel source) {
                    return new SpecialBean(source);
                }

                @Override
                public SpecialBean[] newArray(int size) {
                    return new SpecialBean[size];
                }
            };
}
