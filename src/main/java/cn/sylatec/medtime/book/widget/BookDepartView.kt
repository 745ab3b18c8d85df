/*
 * Shows a titled, horizontally scrolling list of books. Init inflates the layout and finds the
 * title and the RecyclerView, and bindData fills both. Each bindData call builds a new adapter and
 * a horizontal LinearLayoutManager. It also replaces the divider decoration and remembers it in
 * itemDecoration, so binding again swaps the divider instead of adding a second one.
 */
package cn.sylatec.medtime.book.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.medtime.R
import cn.sylatec.medtime.book.ui.adapter.BookDepartAdapter
import cn.sylatec.medtime.model.BookBean

class BookDepartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    private val recyclerView: RecyclerView
    private val titleView: TextView
    /**
     * Holds the divider added by the last bindData so the next call can remove it; it is null
     * until the first bind.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    init {
        View.inflate(context, R.layout.custom_view_book_depart, this)

        recyclerView = findViewById(R.id.book_depart_recyclerview)
        titleView = findViewById(R.id.title)
    }

    fun bindData(title: String, list: List<BookBean>) {
        titleView.text = title
        val adapter = BookDepartAdapter(list)
        // Captures this view's context before run, so the lambda uses it rather than resolving
        // context to the RecyclerView's own property.
        val context = context
        recyclerView.run {
            layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
            setAdapter(adapter)

            val divider = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
            val drawable = ContextCompat.getDrawable(context, R.drawable.shape_listview_divider_v_10dp)
            // If the drawable resource cannot be loaded, the divider keeps its default drawable.
            if (drawable != null)
                divider.setDrawable(drawable)
            // Removing the previous decoration first stops repeated binds from stacking extra
            // spacing between items.
            itemDecoration?.let { recyclerView.removeItemDecoration(it) }
            recyclerView.addItemDecoration(divider)
            itemDecoration = divider
        }
    }
}
