/*
 * Renders one book card with a cover, a title and an author line. Init reads the bivImage,
 * bivTitle and bivAuthor attributes, so a layout file can give the card starting content. bind
 * later overwrites the title and author from a BookBean and loads the cover through ImageLoader.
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

class BookItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    private val coverView: ImageView
    private val titleView: TextView
    private val authorView: TextView

    init {
        View.inflate(context, R.layout.custom_view_book_item, this)

        // The attributes are resolved with defStyleAttr and no default style resource; an
        // attribute that is not set yields null, which leaves that view empty.
        val typedArray = getContext()
                .obtainStyledAttributes(attrs,
                        R.styleable.BookItemView,
                        defStyleAttr, 0)
        val drawable = typedArray.getDrawable(
                R.styleable.BookItemView_bivImage)
        val title = typedArray.getString(
                R.styleable.BookItemView_bivTitle)
        val author = typedArray.getString(
                R.styleable.BookItemView_bivAuthor)
        // Recycling returns the TypedArray to the pool, so all reads above must come first.
        typedArray.recycle()


        coverView = findViewById(R.id.book_cover)
        titleView = findViewById(R.id.book_title)
        authorView = findViewById(R.id.book_author)

        coverView.setImageDrawable(drawable)
        titleView.text = title
        authorView.text = author
    }

    fun bind(bean: BookBean?) {
        // A null bean keeps whatever is shown, including values that came from XML attributes.
        if (bean == null)
            return

        titleView.text = bean.title
        authorView.text = bean.author
        // The cover is fetched from the bean's URL and replaces any drawable set from attributes.
        ImageLoader.loadImage(context, bean.cover, coverView)
    }
}
