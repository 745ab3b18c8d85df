/*
 * A Parcelable profile of a professor that holds the organizations the professor belongs to as
 * OrganizationBean entries. The class declares only the protected Parcel constructor, so outside
 * code gets instances through CREATOR rather than through new.
 */
package cn.sylatec.medtime.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 学专家分组
 */
public class ProfessorBean implements Parcelable{
    public String avata;
    public String name;
    public String department;
    public String introduction;
    public List<OrganizationBean> organizations;
    public String intro;
    //专家 id
    public int id;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is avata, name, id, department, introduction, intro, organizations. This
        // differs from the order the fields are declared, and the Parcel constructor must mirror
        // this write order, not the declarations.
        dest.writeString(this.avata);
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeString(this.department);
        dest.writeString(this.introduction);
        dest.writeString(this.intro);
        dest.writeTypedList(this.organizations);
    }

    protected ProfessorBean(Parcel in) {
        this.avata = in.readString();
        this.name = in.readString();
        this.id = in.readInt();
        this.department = in.readString();
        this.introduction = in.readString();
        this.intro = in.readString();
        // Organizations are read last because writeTypedList was the final write, and a null list
        // comes back as null.
        this.organizations = in.createTypedArrayList(OrganizationBean.CREATOR);
    }

    /**
     * Android uses this static CREATOR to rebuild ProfessorBean instances, including those nested
     * inside OrganizationBean.professors.
     */
    public static final Parcelable.Creator<ProfessorBean> CREATOR = new Parcelable.Creator<ProfessorBean>() {
        @Override
        public ProfessorBean createFromParcel(Parcel source) {
            return new ProfessorBean(source);
        }

        @Override
        public ProfessorBean[] newArray(int size) {
            return new ProfessorBean[size];
        }
    };
}
