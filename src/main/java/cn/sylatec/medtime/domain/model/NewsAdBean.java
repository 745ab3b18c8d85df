/*
 * Holds an ad or promoted item placed in a news list, carrying its own position and sort order. It
 * can be sorted by position and passed between Android components as a Parcelable. Each instance
 * serves both as data and as a Comparator of such items.
 */
package cn.sylatec.medtime.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class NewsAdBean implements Parcelable, Comparator<NewsAdBean> {
  /**
   * Integer codes for kinds of ad item.
   */
  public static final int TYPE_AD_BOOK = 5;

  public static final int TYPE_TOPIC = 1;
  public static final int TYPE_AD_VIDEO = 6;
  public static final int TYPE_AD_NEWS = 4;
  // id
  public int id;
  /// 标题
  public String title;
  // 文章简介
  public String addescription;
  // 图片地址
  public String adImg;
  // 达人id
  public int tagId;
  // 广告出现序列
  public int adPos;
  // 排序，倒序，用于大于4后轮询使用广告
  public int adSort;
  // app外链地址
  public String outLink;
  // app标签详情
  public String tagUrl;
  public boolean fromAsms;

  public String date;
  public int articleGroupId;

  /**
   * Orders by adPos ascending, so an item at position 2 sorts before one at 5, and ties return 0.
   * The explicit comparisons avoid the overflow that subtracting large values could cause.
   */
  @Override
  public int compare(NewsAdBean lhs, NewsAdBean rhs) {
    if (lhs.adPos > rhs.adPos) {
      return 1;
    } else if (lhs.adPos < rhs.adPos) {
      return -1;
    } else {
      return 0;
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Field order here must match the Parcel constructor exactly. fromAsms is written as a byte, 1
   * for true and 0 for false.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeString(this.title);
    dest.writeString(this.addescription);
    dest.writeString(this.adImg);
    dest.writeInt(this.tagId);
    dest.writeInt(this.adPos);
    dest.writeInt(this.adSort);
    dest.writeString(this.outLink);
    dest.writeString(this.tagUrl);
    dest.writeByte(this.fromAsms ? (byte) 1 : (byte) 0);
    dest.writeString(this.date);
    dest.writeInt(this.articleGroupId);
  }

  public NewsAdBean() {
  }

  /**
   * Reads fields back in write order. Any nonzero byte restores fromAsms as true.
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

  public static final Creator<NewsAdBean> CREATOR = new Creator<NewsAdBean>() {
    @Override public NewsAdBean createFromParcel(Parcel source) {
      return new NewsAdBean(source);
    }

    @Override public NewsAdBean[] newArray(int size) {
      return new NewsAdBean[size];
    }
  };
}
