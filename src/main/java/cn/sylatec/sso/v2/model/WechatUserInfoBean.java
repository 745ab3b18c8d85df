/*
 * Carries the WeChat nickname and avatar URL, and writes them to and reads them from a Parcel in
 * one fixed order, so the bean can travel in fragment arguments.
 */
package cn.sylatec.sso.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The WeChat user (WeChat's userinfo call), parcelable so the WeChat fragments get it in their
 * arguments.
 */
public class WechatUserInfoBean implements Parcelable {
    public String nickname;
    public String headimgurl;

    public WechatUserInfoBean() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; swapping either side would put the
     * nickname into headimgurl.
     */
    protected WechatUserInfoBean(Parcel in) {
        nickname = in.readString();
        headimgurl = in.readString();
    }

    public static final Creator<WechatUserInfoBean> CREATOR = new Creator<WechatUserInfoBean>() {
        @Override
        public WechatUserInfoBean createFromParcel(Parcel in) {
            return new WechatUserInfoBean(in);
        }

        @Override
        public WechatUserInfoBean[] newArray(int size) {
            return new WechatUserInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(headimgurl);
    }
}
