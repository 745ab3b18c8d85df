/*
 * Holds a success flag, an error code, and message, token and username strings, and passes them as
 * a Parcelable. writeToParcel and the parcel constructor must keep the same order (byte, int, then
 * three strings) because a parcel carries no field names. The byte is written as 1 for true and
 * read as true when non-zero.
 */
package cn.sylatec.sso.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterOneBean implements Parcelable {
    public boolean success;
    public int error;
    public String message;

    public String token;
    public String username;

    public RegisterOneBean() {
    }

    protected RegisterOneBean(Parcel in) {
        success = in.readByte() != 0;
        error = in.readInt();
        message = in.readString();
        token = in.readString();
        username = in.readString();
    }

    public static final Creator<RegisterOneBean> CREATOR = new Creator<RegisterOneBean>() {
        @Override
        public RegisterOneBean createFromParcel(Parcel in) {
            return new RegisterOneBean(in);
        }

        @Override
        public RegisterOneBean[] newArray(int size) {
            return new RegisterOneBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeInt(error);
        dest.writeString(message);
        dest.writeString(token);
        dest.writeString(username);
    }
}
