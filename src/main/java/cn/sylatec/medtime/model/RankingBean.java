/*
 * Holds one ranking entry (user name, avatar and a count) and makes it Parcelable, so it can
 * travel inside a Parcel the way VideoShareBean carries its ranking list.
 */
package cn.sylatec.medtime.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RankingBean implements Parcelable {


    public String username;
    public String avatar;
    public int dingdangCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes username, avatar, then count; the Parcel constructor reads in this same order,
        // and changing one side alone shifts every value read after it.
        dest.writeString(this.username);
        dest.writeString(this.avatar);
        dest.writeInt(this.dingdangCount);
    }

    public RankingBean() {
    }

    /**
     * CREATOR calls this to rebuild an entry, reading fields in the order writeToParcel wrote
     * them.
     */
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
