/*
 * WeChat Pay request parameters that Gson fills from JSON and that travel between Android
 * components as a Parcelable; writeToParcel and the Parcel constructor must move the seven strings
 * in the same order.
 */
package cn.sylatec.medtime.book.model;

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
     * The JSON key is package, a reserved word in Java, so its value lands in packageValue through
     * this annotation.
     */
    @SerializedName("package")
    public String packageValue;
    public String partnerid;
    public String prepayid;
    /**
     * Kept as a string, matching the quoted timestamp value in the prepay reply.
     */
    public String timestamp;
    public String sign;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is package, appid, sign, partnerid, prepayid, noncestr, timestamp, which differs from
     * the field order; a new field must take the same slot in both methods.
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
     * Reads back in exactly the order writeToParcel wrote; a mismatch would silently swap string
     * values between fields.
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

    public static final Parcelable.Creator<WeixinBean> CREATOR = new Parcelable.Creator<WeixinBean>() {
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
