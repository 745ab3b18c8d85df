/*
 * Same WeChat Pay parameter set as the book package's WeixinBean, kept as its own class here; Gson
 * fills it and it crosses Android components as a Parcelable.
 */
package cn.sylatec.medtime.broadcast.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WeixinBean implements Parcelable {
    /**
     * appid : YOUR_APP_ID
     * noncestr : YOUR_NONCE
     * package :
     * partnerid : YOUR_PARTNER_ID
     * prepayid : YOUR_PREPAY_ID
     * timestamp : 0
     * sign : YOUR_SIGN
     */

    public String appid;
    public String noncestr;
    /**
     * Java does not allow package as a field name, so the JSON key package maps to packageValue
     * here.
     */
    @SerializedName("package")
    public String packageValue;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String sign;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes package, appid, sign, partnerid, prepayid, noncestr, timestamp, not in field order;
     * the Parcel constructor depends on this exact sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageValue);
        dest.writeString(this.appid);
        dest.writeString(this.sign);
        dest.writeString(this.partnerid);
        dest.writeString(this.prepayid);
        dest.writeString(this.noncestr);
        dest.writeString(this.timestamp);
    }

    public WeixinBean() {
    }

    /**
     * Reads the seven strings in the order writeToParcel wrote them; reordering only one side
     * would put values into the wrong fields.
     */
    protected WeixinBean(Parcel in) {
        this.packageValue = in.readString();
        this.appid = in.readString();
        this.sign = in.readString();
        this.partnerid = in.readString();
        this.prepayid = in.readString();
        this.noncestr = in.readString();
        this.timestamp = in.readString();
    }

    /**
     * Creator here is the nested Parcelable.Creator, reached through the implemented interface
     * without the prefix.
     */
    public static final Creator<WeixinBean> CREATOR = new Creator<WeixinBean>() {
        @Override
        public WeixinBean createFromParcel(Parcel source) {
            return new WeixinBean(source);
        }

        @Override
        public WeixinBean[] newArray(int size) {
            return new WeixinBean[size];
        }
    };
}
