/*
 * Holds the full detail of a video: prices, text, counts, and three nested lists for experts, tags
 * and directory sections. It is Parcelable: writeToParcel flattens the scalar fields first and
 * then each list, and the protected constructor reads them back in the same sequence. Each list is
 * rebuilt through its element type's CREATOR, so a whole video tree, down to its course hours,
 * crosses a Parcel in one call.
 */
package cn.sylatec.medtime.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoDetailBean implements Parcelable {
    public List<VideoDirectoryBean> directory;

    public int allowDownload;
    public String urlLink;
    public int duration;
    public String charge;
    public String intro;
    public String discountCharge;
    public String titlePic;
    public int id;
    public String title;
    public int type;
    public int numOfPurchased;

    public List<ProfessorBean> expertList;
    public List<TagsBean> tags;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order differs from declaration order, since directory is declared first but
        // written last; only the write and read sequences have to match each other.
        dest.writeInt(this.allowDownload);
        dest.writeString(this.urlLink);
        dest.writeInt(this.duration);
        dest.writeString(this.charge);
        dest.writeString(this.intro);
        dest.writeString(this.discountCharge);
        dest.writeString(this.titlePic);
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeInt(this.numOfPurchased);
        // writeTypedList writes a marker for a null list, so createTypedArrayList gives back null
        // for it; the three lists must stay in the order experts, tags, directory on both sides.
        dest.writeTypedList(this.expertList);
        dest.writeTypedList(this.tags);
        dest.writeTypedList(this.directory);
    }

    public VideoDetailBean() {
    }

    protected VideoDetailBean(Parcel in) {
        this.allowDownload = in.readInt();
        this.urlLink = in.readString();
        this.duration = in.readInt();
        this.charge = in.readString();
        this.intro = in.readString();
        this.discountCharge = in.readString();
        this.titlePic = in.readString();
        this.id = in.readInt();
        this.title = in.readString();
        this.type = in.readInt();
        this.numOfPurchased = in.readInt();
        // Each list needs its element's CREATOR, so ProfessorBean, TagsBean and VideoDirectoryBean
        // must each be Parcelable with a static CREATOR.
        this.expertList = in.createTypedArrayList(ProfessorBean.CREATOR);
        this.tags = in.createTypedArrayList(TagsBean.CREATOR);
        this.directory = in.createTypedArrayList(VideoDirectoryBean.CREATOR);
    }

    public static final Parcelable.Creator<VideoDetailBean> CREATOR = new Parcelable.Creator<VideoDetailBean>() {
        @Override
        public VideoDetailBean createFromParcel(Parcel source) {
            return new VideoDetailBean(source);
        }

        @Override
        public VideoDetailBean[] newArray(int size) {
            return new VideoDetailBean[size];
        }
    };
}
