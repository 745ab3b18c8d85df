/*
 * Holds a success flag and the email, phone, username and message strings, and passes them between
 * components as a Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them: one byte, then four strings. Changing one side without the other
 * misreads every later field.
 */
package cn.sylatec.sso.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LostPasswordBean implements Parcelable {

    public boolean success;
    public String email;
    public String phone;
    public String username;
    public String message;

    public LostPasswordBean() {
    }

    protected LostPasswordBean(Parcel in) {
        // The flag is written as 1 or 0, and any non-zero byte reads as true.
        success = in.readByte() != 0;
        email = in.readString();
        phone = in.readString();
        username = in.readString();
        message = in.readString();
    }

    public static final Creator<LostPasswordBean> CREATOR = new Creator<LostPasswordBean>() {
        @Override
        public LostPasswordBean createFromParcel(Parcel in) {
            return new LostPasswordBean(in);
        }

        @Override
        public LostPasswordBean[] newArray(int size) {
            return new LostPasswordBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(username);
        dest.writeString(message);
    }
}
