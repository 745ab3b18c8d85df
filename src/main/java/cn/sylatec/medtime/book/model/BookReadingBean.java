/*
 * Reading position inside a book, given as character, paragraph and element indexes, which can be
 * passed between Android components as a Parcelable.
 */
package cn.sylatec.medtime.book.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookReadingBean implements Parcelable {
    public int charIndex;
    public int paragraphIndex;
    public int elementIndex;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three ints in the order char, paragraph, element; the Parcel constructor below
     * must read them in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.charIndex);
        dest.writeInt(this.paragraphIndex);
        dest.writeInt(this.elementIndex);
    }

    public BookReadingBean() {
    }

    protected BookReadingBean(Parcel in) {
        this.charIndex = in.readInt();
        this.paragraphIndex = in.readInt();
        this.elementIndex = in.readInt();
    }

    /**
     * Lets the Android runtime rebuild instances from a Parcel and allocate typed arrays of them.
     */
    public static final Parcelable.Creator<BookReadingBean> CREATOR = new Parcelable.Creator<BookReadingBean>() {
        @Override
        public BookReadingBean createFromParcel(Parcel source) {
            return new BookReadingBean(source);
        }

        @Override
        public BookReadingBean[] newArray(int size) {
            return new BookReadingBean[size];
        }
    };
}
