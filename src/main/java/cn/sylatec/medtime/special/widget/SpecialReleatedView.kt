/*
 * Shows up to three related specials in fixed SpecialOpenClassTopicView slots. A tap on a slot is
 * forwarded to an OnItemClickListener with that slot's bean.
 */
package cn.sylatec.medtime.special.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import cn.sylatec.medtime.special.R
import cn.sylatec.medtime.special.model.SpecialBean

/**
 * 相关专题展示
 */
class SpecialReleatedView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Because this is lateinit, setOnItemClickListener must be called before any slot is tapped,
     * or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var mListener: OnItemClickListener

    private val item1: SpecialOpenClassTopicView
    private val item2: SpecialOpenClassTopicView
    private val item3: SpecialOpenClassTopicView

    init {
        inflate(context, R.layout.special_custom_view_releated, this)
        item1 = findViewById(R.id.special_releated_item_1)
        item2 = findViewById(R.id.special_releated_item_2)
        item3 = findViewById(R.id.special_releated_item_3)
    }

    /**
     * A null list leaves the slots as they were, and beans past the third are ignored.
     */
    fun bindView(list: List<SpecialBean>?) {
        if (list != null) {
            bindItem(item1, 0, list)
            bindItem(item2, 1, list)
            bindItem(item3, 2, list)
        }
    }

    private fun bindItem(view: SpecialOpenClassTopicView, i: Int, list: List<SpecialBean>) {
        // Slots past the end of the list are hidden, so with two specials the first two show and
        // item3 is gone.
        if (list.size > i) {
            val bean = list[i]
            view.visibility = View.VISIBLE
            view.bindView(bean)
            view.setOnClickListener { mListener.onItemClick(bean) }
        } else {
            view.visibility = View.GONE
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    fun interface OnItemClickListener {
        fun onItemClick(bean: SpecialBean)
    }
}
