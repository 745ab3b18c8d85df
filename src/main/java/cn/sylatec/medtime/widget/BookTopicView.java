/*
 * Shows a book topic as an image with a title. The constructor reads both from named XML
 * attributes, and bindTopic swaps in the bean's title and loads its image through ImageLoader.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.model.BookChoicenessBean;

/**
 * 图书专题
 */
public class BookTopicView extends LinearLayout {

    private ImageView image;
    private TextView title;

    public BookTopicView(Context context) {
        this(context, null);
    }

    public BookTopicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.custom_view_book_topic, this);

        // Unlike the book item views, these attributes are looked up by their generated styleable
        // index names.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.BookTopicView, defStyleAttr, 0);
        Drawable imageDrawable = a.getDrawable(R.styleable.BookTopicView_btvImage);
        String titleText = a.getString(R.styleable.BookTopicView_btvTitle);
        a.recycle();

        image = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        image.setImageDrawable(imageDrawable);
        title.setText(titleText);
    }

    public void bindTopic(BookChoicenessBean bookChoicenessBean) {
        // A null bean is ignored and the current image and title remain.
        if(bookChoicenessBean != null) {
            title.setText(bookChoicenessBean.title);
            ImageLoader.loadImage(getContext(), bookChoicenessBean.img, image);
        }
    }
}
