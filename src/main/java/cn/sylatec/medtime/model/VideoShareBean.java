/*
 * Holds share data for a video (user and count totals, a code, a discount and a ranking list) and
 * makes it Parcelable. writeToParcel and the Parcel constructor follow one shared field sequence,
 * and the ranking list is rebuilt through RankingBean.CREATOR.
 */
package cn.sylatec.medtime.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoShareBean implements Parcelable {


    public int userCount;
    public int dingdangCount;
    public String code;
    public int discount;
    public List<RankingBean> ranking;
    public int dingdang;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is code, dingdang, discount, dingdangCount, userCount, ranking, which is not
        // declaration order; the constructor must read exactly this sequence, because four of
        // these are ints and a swap would silently mix their values.
        dest.writeString(this.code);
        dest.writeInt(this.dingdang);
        dest.writeInt(this.discount);
        dest.writeInt(this.dingdangCount);
        dest.writeInt(this.userCount);
        dest.writeTypedList(this.ranking);
    }

    public VideoShareBean() {
    }

    /**
     * Reads back in write order; the ranking list comes last and is null if it was null when
     * written.
     */
    protected VideoShareBean(Parcel in) {
        this.code = in.readString();
        this.dingdang = in.readInt();
        this.discount = in.readInt();
        this.dingdangCount = in.readInt();
        this.userCount = in.readInt();
        this.ranking = in.createTypedArrayList(RankingBean.CREATOR);
    }

    public static final Parcelable.Creator<VideoShareBean> CREATOR = new Parcelable.Creator<VideoShareBean>() {
        @Override
        public VideoShareBean createFromParcel(Parcel source) {
            return new VideoShareBean(source);
        }

        @Override
        public VideoShareBean[] newArray(int size) {
            return new VideoShareBean[size];
        }
    };
}
