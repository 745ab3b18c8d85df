/*
 * Holds the seven request strings and can be flattened into a Parcel. The Parcel constructor reads
 * them in the order writeToParcel writes them, starting with appId and ending with prepayId rather
 * than in declaration order.
 */
package cn.sylatec.medtime.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeixinBean implements Parcelable {

  public String packageValue;
  public String appId;
  public String partnerId;
  public String prepayId;
  public String nonceStr;
  public String timeStamp;
  public String sign;

  public WeixinBean() {
  }

  /**
   * Reads are positional, so any change to this sequence must be mirrored in writeToParcel.
   */
  protected WeixinBean(Parcel in) {
    appId = in.readString();
    partnerId = in.readString();
    nonceStr = in.readString();
    timeStamp = in.readString();
    packageValue = in.readString();
    sign = in.readString();
    prepayId = in.readString();
  }

  public static final Creator<WeixinBean> CREATOR = new WeixinBeanCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(appId);
    dest.writeString(partnerId);
    dest.writeString(nonceStr);
    dest.writeString(timeStamp);
    dest.writeString(packageValue);
    dest.writeString(sign);
    dest.writeString(prepayId);
  }
}
