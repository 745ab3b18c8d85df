/*
 * Holds an error code and message plus an access token and open id, and passes them between
 * components as a Parcelable. Gson maps them from JSON, with the two SerializedName annotations
 * binding the keys access_token and openid. All four strings are written and read in the same
 * order.
 */
package cn.sylatec.sso.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WeixinBean implements Parcelable {
    /**
     * Kept as a String, so Gson fills it from either a JSON number or a string.
     */
    public String errcode;
    public String errmsg;
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("openid")
    public String openId;

    public WeixinBean() {
    }

    protected WeixinBean(Parcel in) {
        errcode = in.readString();
        errmsg = in.readString();
        accessToken = in.readString();
        openId = in.readString();
    }

    public static final Creator<WeixinBean> CREATOR = new Creator<WeixinBean>() {
        @Override
        public WeixinBean createFromParcel(Parcel in) {
            return new WeixinBean(in);
        }

        @Override
        public WeixinBean[] newArray(int size) {
            return new WeixinBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errcode);
        dest.writeString(errmsg);
        dest.writeString(accessToken);
        dest.writeString(openId);
    }
}
