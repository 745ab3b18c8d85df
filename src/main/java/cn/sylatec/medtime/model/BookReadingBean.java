/*
 * Parcelable reading position made of char, paragraph and element indexes, so it can be passed
 * between Android components.
 */
package cn.sylatec.medtime.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookReadingBean implements Parcelable {
    public int charIndex;
    public int paragraphIndex;
    public int elementIndex;

    public BookReadingBean() {
    }

    /**
     * Reads the three ints in the same order writeToParcel writes them; reordering either side
     * would swap the indexes.
     */
    protected BookReadingBean(Parcel in) {
        charIndex = in.readInt();
        paragraphIndex = in.readInt();
        elementIndex = in.readInt();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<BookReadingBean> CREATOR = new Creator<BookReadingBean>() {
        @Override
        public BookReadingBean createFromParcel(Parcel in) {
            return new BookReadingBean(in);
        }

        @Override
        public BookReadingBean[] newArray(int size) {
            return new BookReadingBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(charIndex);
        dest.writeInt(paragraphIndex);
        dest.writeInt(elementIndex);
    }
}
