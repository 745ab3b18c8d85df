/*
 * Holds status, account and token fields and passes them between components as a Parcelable.
 * writeToParcel writes them, and CREATOR rebuilds instances through the parcel constructor. Any
 * added field must be written and read at the same position on both sides, and appending it after
 * tempToken on both sides leaves the earlier positions intact.
 */
package cn.sylatec.sso.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserLoginBean implements Parcelable {
    public int error;
    public String ext;
    public String message;
    public boolean success;
    public boolean dingdang;

    public String email;
    public String profile_img;
    public String sid;
    public String token;
    public String username;
    /**
     * Travels as a single byte: 1 when true, and read back as true for any non-zero value.
     */
    public boolean bind;
    // Set when the account must still be completed with a phone number (SSOCompleteActivity).
    public String tempToken;

    public UserLoginBean() {
    }

    /**
     * The order must mirror writeToParcel: int, two strings, two boolean bytes, five strings, one
     * boolean byte, one string. A mismatch shifts every later field.
     */
    protected UserLoginBean(Parcel in) {
        error = in.readInt();
        ext = in.readString();
        message = in.readString();
        success = in.readByte() != 0;
        dingdang = in.readByte() != 0;
        email = in.readString();
        profile_img = in.readString();
        sid = in.readString();
        token = in.readString();
        username = in.readString();
        bind = in.readByte() != 0;
        tempToken = in.readString();
    }

    /**
     * CREATOR is the static field the Parcelable system looks up by name to rebuild instances.
     * newArray only allocates and fills no elements.
     */
    public static final Creator<UserLoginBean> CREATOR = new Creator<UserLoginBean>() {
        @Override
        public UserLoginBean createFromParcel(Parcel in) {
            return new UserLoginBean(in);
        }

        @Override
        public UserLoginBean[] newArray(int size) {
            return new UserLoginBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(error);
        dest.writeString(ext);
        dest.writeString(message);
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeByte((byte) (dingdang ? 1 : 0));
        dest.writeString(email);
        dest.writeString(profile_img);
        dest.writeString(sid);
        dest.writeString(token);
        dest.writeString(username);
        dest.writeByte((byte) (bind ? 1 : 0));
        dest.writeString(tempToken);
    }
}
