/*
 * A Parcelable entry for an ad or topic placed in a news list. The class is also its own
 * Comparator, ordering entries by adPos ascending. writeToParcel and the Parcel constructor read
 * and write the same twelve values in one fixed order with matching types, so adding or moving a
 * field means changing both in step.
 */
package cn.sylatec.medtime.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class NewsAdBean implements Parcelable, Comparator<NewsAdBean> {

    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_AD_NEWS = 4;

    // 新闻列表广告类型，书籍
    public static final int TYPE_AD_BOOK = 5;
    // 新闻列表广告类型，视频
    public static final int TYPE_AD_VIDEO = 6;

    public int id;
    public String title;
    public String addescription;
    public String adImg;
    public int tagId;
    public int adPos;
    public int adSort;
    public String outLink;
    public String tagUrl;
    public boolean fromAsms;
    public String date;
    public int articleGroupId;

    @Override
    public int compare(NewsAdBean lhs, NewsAdBean rhs) {
        // Uses explicit comparisons instead of subtraction, so extreme adPos values cannot
        // overflow. For example, adPos 2 against 5 returns -1 and places lhs first, while equal
        // positions return 0.
        if (lhs.adPos > rhs.adPos) {
            return 1;
        } else if (lhs.adPos < rhs.adPos) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.addescription);
        dest.writeString(this.adImg);
        dest.writeInt(this.tagId);
        dest.writeInt(this.adPos);
        dest.writeInt(this.adSort);
        dest.writeString(this.outLink);
        dest.writeString(this.tagUrl);
        // The boolean goes into the Parcel as one byte, 1 for true and 0 for false, and the reader
        // counts any nonzero byte as true.
        dest.writeByte(this.fromAsms ? (byte) 1 : (byte) 0);
        dest.writeString(this.date);
        dest.writeInt(this.articleGroupId);
    }

    public NewsAdBean() {
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them, because a Parcel carries no
     * field names and a mismatch would shift every later value.
     */
    protected NewsAdBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.addescription = in.readString();
        this.adImg = in.readString();
        this.tagId = in.readInt();
        this.adPos = in.readInt();
        this.adSort = in.readInt();
        this.outLink = in.readString();
        this.tagUrl = in.readString();
        this.fromAsms = in.readByte() != 0;
        this.date = in.readString();
        this.articleGroupId = in.readInt();
    }

    /**
     * Android's Parcelable machinery looks up this static CREATOR to rebuild instances, and
     * newArray returns an empty typed array of the requested size.
     */
    public static final Parcelable.Creator<NewsAdBean> CREATOR = new Parcelable.Creator<NewsAdBean>() {
        @Override
        public NewsAdBean createFromParcel(Parcel source) {
            return new NewsAdBean(source);
        }

        @Override
        public NewsAdBean[] newArray(int size) {
            return new NewsAdBean[size];
        }
    };
}
