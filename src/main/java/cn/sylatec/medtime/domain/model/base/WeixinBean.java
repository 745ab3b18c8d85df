/*
 * Holds seven string fields that Gson fills from JSON. The JSON key "package" maps to packageValue
 * because package is a reserved word in Java. The class implements Parcelable so an instance can
 * travel in an Intent or Bundle and be rebuilt through CREATOR.
 */
package cn.sylatec.medtime.domain.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WeixinBean implements Parcelable {
    public String appid;
    @SerializedName("package")
    public String packageValue;
    public String sign;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;

    public WeixinBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that starts with packageValue. The Parcel
        // constructor must read them in exactly this order, because Parcel strings carry no names
        // and one swapped step shifts every later field.
        dest.writeString(this.packageValue);
        dest.writeString(this.appid);
        dest.writeString(this.sign);
        dest.writeString(this.partnerid);
        dest.writeString(this.prepayid);
        dest.writeString(this.noncestr);
        dest.writeString(this.timestamp);
    }

    protected WeixinBean(Parcel in) {
        this.packageValue = in.readString();
        this.appid = in.readString();
        this.sign = in.readString();
        this.partnerid = in.readString();
        this.prepayid = in.readString();
        this.noncestr = in.readString();
        this.timestamp = in.readString();
    }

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
