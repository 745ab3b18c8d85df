/*
 * Renders one book card with a cover, a title and a summary line. Init reads the biv2Image,
 * biv2Title and biv2Desc attributes, so a layout file can give the card starting content. bind
 * later replaces the title and summary from a BookBean and loads the cover through ImageLoader.
 */
package cn.sylatec.medtime.book.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.sylatec.medtime.R
import cn.sylatec.medtime.model.BookBean
import cn.sylatec.medtime.util.ImageLoader

class BookItem2View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    private val coverView: ImageView
    private val titleView: TextView
    private val descView: TextView

    init {
        View.inflate(context, R.layout.custom_view_book_item_2, this)

        // The attributes are resolved with defStyleAttr and no default style resource; an
        // attribute that is not set yields null, which leaves that view empty.
        val typedArray = getContext()
                .obtainStyledAttributes(attrs,
                        R.styleable.BookItem2View,
                        defStyleAttr, 0)
        val drawable = typedArray.getDrawable(
                R.styleable.BookItem2View_biv2Image)
        val title = typedArray.getString(
                R.styleable.BookItem2View_biv2Title)
        val desc = typedArray.getString(
                R.styleable.BookItem2View_biv2Desc)
        // Recycling returns the TypedArray to the system pool, so every read must happen before
        // this call.
        typedArray.recycle()


        coverView = findViewById(R.id.book_cover)
        titleView = findViewById(R.id.book_title)
        descView = findViewById(R.id.book_desc)

        coverView.setImageDrawable(drawable)
        titleView.text = title
        descView.text = desc
    }

    fun bind(bean: BookBean?) {
        // A null bean leaves the current content in place, including values that came from XML
        // attributes.
        if (bean == null)
            return

        titleView.text = bean.title
        descView.text = bean.summary
        // The cover is loaded from the bean's cover URL and replaces any drawable set from
        // attributes.
        ImageLoader.loadImage(context, bean.cover, coverView)
    }
}
