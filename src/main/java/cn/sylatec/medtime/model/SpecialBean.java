/*
 * Column item that Gson fills from JSON and that can be flattened into an Android Parcel. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, and that
 * order differs from the declaration order.
 */
package cn.sylatec.medtime.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专栏图列表
 */
public class SpecialBean implements Parcelable {
  public int specialTagId;
  public String picUrl;//列表封面
  public String specialTagTitle;//标题
  public String description;//专栏描述

  public String tagUrl; //网页url
  public String bannerPath;// 头图

  public int id;
  public String deptIds;//分类标签
  public boolean isSubscribe;//是否被订阅

  public String articleGroupTitle; //最新一个文章系列标题
  public String articleUpateTime;//最新一个文章系列更新时间
  public OrganizationBean org;

  public SpecialBean() {
  }

  /**
   * Parcel reads are positional: adding, removing or reordering a field here needs the same change
   * in writeToParcel, or later values are read from the wrong slots.
   */
  protected SpecialBean(Parcel in) {
    specialTagId = in.readInt();
    picUrl = in.readString();
    specialTagTitle = in.readString();
    description = in.readString();
    id = in.readInt();
    deptIds = in.readString();
    tagUrl = in.readString();
    // The flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
    // true.
    isSubscribe = in.readByte() != 0;
    bannerPath = in.readString();
    articleGroupTitle = in.readString();
    articleUpateTime = in.readString();
    org = in.readParcelable(OrganizationBean.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(specialTagId);
    dest.writeString(picUrl);
    dest.writeString(specialTagTitle);
    dest.writeString(description);
    dest.writeInt(id);
    dest.writeString(deptIds);
    dest.writeString(tagUrl);
    dest.writeByte((byte) (isSubscribe ? 1 : 0));
    dest.writeString(bannerPath);
    dest.writeString(articleGroupTitle);
    dest.writeString(articleUpateTime);
    dest.writeParcelable(org, flags);
  }

  public static final Creator<SpecialBean> CREATOR = new SpecialBeanCreator();


}
