/*
 * Carries one ranking entry (user name, avatar and dingdang count) and lets Android pass it inside
 * a Parcel. writeToParcel and the Parcel constructor handle the fields in the same order:
 * username, avatar, then dingdangCount. CREATOR builds instances through that constructor, and
 * VideoShareBean uses it to rebuild its ranking list.
 */
package cn.sylatec.medtime.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排行榜用户实体
 */

public class RankingBean implements Parcelable {
    //  				{
//	"avatar": "string",
//	"dingdangCount": 0,
//	"username": "string"
//}
    public String username;
    public String avatar;
    public int dingdangCount;

    @Override
    public int describeContents() {
        // Zero, because no special objects such as file descriptors are flattened.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.avatar);
        dest.writeInt(this.dingdangCount);
    }

    public RankingBean() {
    }

    protected RankingBean(Parcel in) {
        this.username = in.readString();
        this.avatar = in.readString();
        this.dingdangCount = in.readInt();
    }

    public static final Parcelable.Creator<RankingBean> CREATOR = new Parcelable.Creator<RankingBean>() {
        @Override
        public RankingBean createFromParcel(Parcel source) {
            return new RankingBean(source);
        }

        @Override
        public RankingBean[] newArray(int size) {
            return new RankingBean[size];
        }
    };
}
