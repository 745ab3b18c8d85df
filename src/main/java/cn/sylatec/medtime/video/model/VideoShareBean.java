/*
 * Holds share result data: a code, dingdang and discount numbers, a user count, and a ranking of
 * users. It parcels this data for Android. The four ints follow the code string in declaration
 * order. The ranking list goes last as typed RankingBean entries, each rebuilt through
 * RankingBean.CREATOR.
 */
package cn.sylatec.medtime.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 视频分享实体类
 */

public class VideoShareBean implements Parcelable {
    //  	{
//    "code": 0,
//    "dingdang": 0,
    //  "discount": 0,
//    "dingdangCount": 0,
//    "userCount": 0,
//    "ranking": []
//  }
    public String code;
    public int dingdang;
    public int discount;
    public int dingdangCount;
    public int userCount;
    public List<RankingBean> ranking;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeInt(this.dingdang);
        dest.writeInt(this.discount);
        dest.writeInt(this.dingdangCount);
        dest.writeInt(this.userCount);
        dest.writeTypedList(this.ranking);
    }

    public VideoShareBean() {
    }

    protected VideoShareBean(Parcel in) {
        this.code = in.readString();
        this.dingdang = in.readInt();
        this.discount = in.readInt();
        this.dingdangCount = in.readInt();
        this.userCount = in.readInt();
        // The list is read last to match writeToParcel. Reading it earlier would treat the list
        // size as one of the int fields.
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
