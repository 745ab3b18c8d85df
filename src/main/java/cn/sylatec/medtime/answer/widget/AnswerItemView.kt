/*
 * One row of a ranking panel, holding an icon, a name and a number. The init block fills all three
 * from XML attributes, so the layout shows placeholders before any data arrives. bind later
 * overwrites them with a user's name, photo and a number that depends on orderBy.
 */
package cn.sylatec.medtime.answer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.sylatec.medtime.R
import cn.sylatec.medtime.answer.model.AnswerStatBean
import cn.sylatec.medtime.util.ImageLoader

class AnswerItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
: RelativeLayout(context, attrs, defStyle) {

    private val iconView: ImageView
    private val nameView: TextView
    private val numView: TextView

    init {
        View.inflate(context, R.layout.custom_view_answer_item, this)
        // The TypedArray is recycled only after all three values are read and is not touched
        // afterwards.
        val attributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.AnswerItemView, defStyle, 0)
        val icon = attributes.getDrawable(R.styleable.AnswerItemView_atvIcon)
        val name = attributes.getString(R.styleable.AnswerItemView_atvName)
        val num = attributes.getString(R.styleable.AnswerItemView_atvNum)
        attributes.recycle()

        iconView = findViewById(R.id.icon) as ImageView
        iconView.setImageDrawable(icon)
        nameView = findViewById(R.id.name) as TextView
        nameView.text = name
        numView = findViewById(R.id.num) as TextView
        numView.text = num
    }

    /**
     * A null bean keeps the XML placeholders. "completeNum" shows the completed count such as
     * "12题", and "rightNum" shows the correct percentage. Any other orderBy still updates the name
     * and photo but keeps the previous number text.
     */
    fun bind(bean: AnswerStatBean?, orderBy: String) {
        if (bean == null) {
            return
        }
        nameView.text = bean.username
        if ("completeNum" == orderBy) {
            numView.text = bean.answerNum
        } else if ("rightNum" == orderBy) {
            numView.text = bean.correctPercent
        }
        ImageLoader.loadImage(context, bean.userPhoto, iconView)
    }
}
