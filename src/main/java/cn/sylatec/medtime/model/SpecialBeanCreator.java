/*
 * Parcel factory behind SpecialBean.CREATOR; it rebuilds one item through the protected Parcel
 * constructor or allocates an empty array.
 */
package cn.sylatec.medtime.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SpecialBeanCreator implements Parcelable.Creator<SpecialBean> {
  @Override
  public SpecialBean createFromParcel(Parcel in) {
    return new SpecialBean(in);
  }

  @Override
  public SpecialBean[] newArray(int size) {
    return new SpecialBean[size];
  }
}
