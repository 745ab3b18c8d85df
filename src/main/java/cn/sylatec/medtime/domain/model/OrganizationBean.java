/*
 * Institution record with its experts that can be passed between Android components as a
 * Parcelable. Parcel stores values by position, so the constructor and writeToParcel must keep the
 * same field order.
 */
package cn.sylatec.medtime.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @const 机构数据类
 */
public class OrganizationBean implements Parcelable {

    public int id;
    public String name;
    public String introduction;
    public String banner;
    public String logo;
    public List<ProfessorBean> professors;

    public OrganizationBean() {
    }

    /**
     * Reads id, name, introduction, banner, logo, professors, in the same order writeToParcel
     * writes them.
     */
    protected OrganizationBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        introduction = in.readString();
        banner = in.readString();
        logo = in.readString();
        // Professors are rebuilt through ProfessorBean.CREATOR, and each professor in turn carries
        // organizations, so the written graph must have no cycle between the two types or writing
        // recurses without end.
        professors = in.createTypedArrayList(ProfessorBean.CREATOR);
    }

    public static final Creator<OrganizationBean> CREATOR = new Creator<OrganizationBean>() {
        @Override
        public OrganizationBean createFromParcel(Parcel in) {
            return new OrganizationBean(in);
        }

        @Override
        public OrganizationBean[] newArray(int size) {
            return new OrganizationBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(introduction);
        dest.writeString(banner);
        dest.writeString(logo);
        // Each professor is written with its own writeToParcel, which writes that professor's
        // organizations as well.
        dest.writeTypedList(professors);
    }
}
