/*
 * A Parcelable organization with its name, introduction, banner, logo and member professors. The
 * professors are parcelled through ProfessorBean.CREATOR, and ProfessorBean parcels its
 * organizations through this class's CREATOR, so the two types nest into each other. Write order
 * and read order must stay identical.
 */
package cn.sylatec.medtime.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 学专家分组织
 */
public class OrganizationBean implements Parcelable{
    public int id;
    public String name;
    public String introduction;
    public String banner;
    public String logo;
    public List<ProfessorBean> professors;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.introduction);
        dest.writeString(this.banner);
        dest.writeString(this.logo);
        // writeTypedList writes the size and then each element. A null list is written as -1 and
        // comes back as null from createTypedArrayList. Nested objects are copied by value, so the
        // organization and professor graph must not form a cycle, or parcelling would recurse
        // without end.
        dest.writeTypedList(this.professors);
    }

    public OrganizationBean() {
    }

    protected OrganizationBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.introduction = in.readString();
        this.banner = in.readString();
        this.logo = in.readString();
        // Read last, matching the final writeTypedList call.
        this.professors = in.createTypedArrayList(ProfessorBean.CREATOR);
    }

    public static final Creator<OrganizationBean> CREATOR = new Creator<OrganizationBean>() {
        @Override
        public OrganizationBean createFromParcel(Parcel source) {
            return new OrganizationBean(source);
        }

        @Override
        public OrganizationBean[] newArray(int size) {
            return new OrganizationBean[size];
        }
    };
}
