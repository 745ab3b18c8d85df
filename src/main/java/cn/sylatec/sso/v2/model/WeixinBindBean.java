/*
 * Holds bind and success flags, a status, an error code and a message, and passes them between
 * components as a Parcelable. The parcel constructor mirrors writeToParcel's order of byte, byte,
 * int, string, int. The two ints are matched by position alone, so swapping status and error on
 * one side would silently exchange their values.
 */
package cn.sylatec.sso.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeixinBindBean implements Parcelable {
    public boolean bind;
    public boolean success;
    public int status;
    public String message;
    public int error;

    public WeixinBindBean() {
    }

    protected WeixinBindBean(Parcel in) {
        bind = in.readByte() != 0;
        success = in.readByte() != 0;
        status = in.readInt();
        message = in.readString();
        error = in.readInt();
    }

    public static final Creator<WeixinBindBean> CREATOR = new Creator<WeixinBindBean>() {
        @Override
        public WeixinBindBean createFromParcel(Parcel in) {
            return new WeixinBindBean(in);
        }

        @Override
        public WeixinBindBean[] newArray(int size) {
            return new WeixinBindBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (bind ? 1 : 0));
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeInt(status);
        dest.writeString(message);
        dest.writeInt(error);
    }
}
