/*
 * Shows one topic tile made of an image and a title. Init reads btvImage and btvTitle so that XML
 * can give the tile starting content. bind replaces the title and loads the image URL from a
 * BookChoicenessBean through ImageLoader.
 */
package cn.sylatec.medtime.book.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.medtime.R
import cn.sylatec.medtime.book.model.BookChoicenessBean
import cn.sylatec.medtime.util.ImageLoader

class BookTopicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    private val imageView: ImageView
    private val titleView: TextView

    init {
        View.inflate(context, R.layout.custom_view_book_topic, this)
        // Missing attributes come back as null and leave the image or title empty; recycle must
        // follow the last read.
        val typedArray = getContext()
                .obtainStyledAttributes(attrs,
                        R.styleable.BookTopicView,
                        defStyleAttr, 0)
        val drawable = typedArray.getDrawable(
                R.styleable.BookTopicView_btvImage)
        val title = typedArray.getString(
                R.styleable.BookTopicView_btvTitle)
        typedArray.recycle()


        imageView = findViewById(R.id.image)
        titleView = findViewById(R.id.title)

        imageView.setImageDrawable(drawable)
        titleView.text = title
    }

    fun bind(bean: BookChoicenessBean?) {
        // A null bean leaves the current image and title unchanged.
        if (bean == null)
            return

        titleView.text = bean.title
        ImageLoader.loadImage(context, bean.img, imageView)
    }
}
