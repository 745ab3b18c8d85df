/*
 * Parcelable expert record with a nested list of organizations, mirroring OrganizationBean, which
 * nests professors. Its only constructor reads from a Parcel.
 */
package cn.sylatec.medtime.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @const 专家数据类
 */
public class ProfessorBean implements Parcelable {

    public String avata;
    public String name;
    public int id;
    public String department;
    public String introduction;
    public String intro;
    public List<OrganizationBean> organizations;

    /**
     * Read order must match writeToParcel: avata, name, id, department, introduction, intro,
     * organizations.
     */
    protected ProfessorBean(Parcel in) {
        avata = in.readString();
        name = in.readString();
        id = in.readInt();
        department = in.readString();
        introduction = in.readString();
        intro = in.readString();
        // Organizations are rebuilt through OrganizationBean.CREATOR, which calls back into this
        // class for each organization's professors.
        organizations = in.createTypedArrayList(OrganizationBean.CREATOR);
    }

    public static final Creator<ProfessorBean> CREATOR = new Creator<ProfessorBean>() {
        @Override
        public ProfessorBean createFromParcel(Parcel in) {
            return new ProfessorBean(in);
        }

        @Override
        public ProfessorBean[] newArray(int size) {
            return new ProfessorBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change here must be mirrored in the Parcel constructor, or later fields read the
        // wrong values.
        dest.writeString(avata);
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeString(department);
        dest.writeString(introduction);
        dest.writeString(intro);
        dest.writeTypedList(organizations);
    }
}
