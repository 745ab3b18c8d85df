/*
 * Parcel factory behind WeixinBean.CREATOR; it rebuilds one bean through the protected Parcel
 * constructor or allocates an array.
 */
package cn.sylatec.medtime.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WeixinBeanCreator implements Parcelable.Creator<WeixinBean> {
  @Override
  public WeixinBean createFromParcel(Parcel in) {
    return new WeixinBean(in);
  }

  @Override
  public WeixinBean[] newArray(int size) {
    return new WeixinBean[size];
  }
}
