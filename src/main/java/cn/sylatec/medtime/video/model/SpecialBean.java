/*
 * Describes a topic page: its titles, images, description, department ids, subscription flag and
 * owning organization. It can be flattened to a Parcel for passing between Android components.
 * writeToParcel writes the fields in an order unlike the declaration order. The Parcel constructor
 * reads them back in that same order, and CREATOR turns a Parcel into an instance through that
 * constructor.
 */
package cn.sylatec.medtime.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.sylatec.medtime.domain.model.OrganizationBean;

/**
 * 专题页面实体类
 */

public class SpecialBean implements Parcelable {

    //articleGroupTitle: string 专题下的分组名称

    //articleUpateTime: string 专题更新时间

    //bannerPath: string 文章Banner

    //deptIds: string 选中科室id

    //description: string 专题描述

    //id: integer 文章Id

    //org: 所属机构(integer/OrganizationDTO)(可选)

    //picUrl: string 专题图片

    //specialTagId: integer 专题Id

    //specialTagTitle: string 专题名称

    //tagUrl: string 专题URL

    //isSubscribe: false 是否已订阅
    public String articleGroupTitle;
    public String articleUpateTime;
    public String bannerPath;
    public String description;
    public int id;
    public String picUrl;
    public int specialTagId;
    public String specialTagTitle;
    public String tagUrl;
    public String deptIds;
    public boolean isSubscribe;

    /**
     * The nested organization travels as its own Parcelable, after all the plain fields.
     */
    public OrganizationBean org;

    public SpecialBean() {
    }

    @Override
    public int describeContents() {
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
        // The boolean is stored as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isSubscribe ? (byte) 1 : (byte) 0);
        dest.writeString(this.bannerPath);
        dest.writeString(this.articleGroupTitle);
        dest.writeString(this.articleUpateTime);
        // The organization goes last and is written together with its class name so the reader can
        // rebuild it. A null org is written as null and comes back null.
        dest.writeParcelable(this.org, flags);
    }

    /**
     * Reads must follow writeToParcel step for step. Adding or moving one write without the
     * matching read shifts every later field into the wrong slot.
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
        // Uses OrganizationBean's class loader so the nested object's class can be found while
        // unparcelling.
        this.org = in.readParcelable(OrganizationBean.class.getClassLoader());
    }

    public static final Creator<SpecialBean> CREATOR = new Creator<SpecialBean>() {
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
