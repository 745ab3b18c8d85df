/*
 * A titled panel of three AnswerItemView rows for one ranking. The title comes from an XML
 * attribute at inflation. bindItems then fills the rows in list order, from the first entry in the
 * top row down.
 */
package cn.sylatec.medtime.answer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.medtime.R
import cn.sylatec.medtime.answer.model.AnswerStatBean

/**
 * 答题排行
 */
class AnswerTopView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
: LinearLayout(context, attrs, defStyle) {

    private val item1View: AnswerItemView
    private val item2View: AnswerItemView
    private val item3View: AnswerItemView

    init {
        View.inflate(context, R.layout.custom_view_answer_top, this)
        val attributes = getContext().obtainStyledAttributes(attrs, R.styleable.AnswerTopView, defStyle, 0)
        val title = attributes.getString(R.styleable.AnswerTopView_atvTitle)
        attributes.recycle()

        val titleView = findViewById(R.id.answer_top_title) as TextView
        titleView.text = title

        item1View = findViewById(R.id.answer_top_item_1) as AnswerItemView
        item2View = findViewById(R.id.answer_top_item_2) as AnswerItemView
        item3View = findViewById(R.id.answer_top_item_3) as AnswerItemView
    }

    fun bindItems(orderBy: String, list: List<AnswerStatBean>?) {
        // A null or empty list leaves all three rows with their XML placeholder text.
        if (list == null || list.isEmpty() || list.size <= 0) {
            return
        }
        item1View.bind(list[0], orderBy)
        // The nested size checks bind only as many rows as there are entries. A two-item list
        // fills rows 1 and 2 and leaves row 3 unchanged, and entries past the third are ignored.
        if (list.size > 1) {
            item2View.bind(list[1], orderBy)
            if (list.size > 2) {
                item3View.bind(list[2], orderBy)
            }
        }
    }
}
