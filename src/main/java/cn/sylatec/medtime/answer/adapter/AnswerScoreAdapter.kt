/*
 * A BaseAdapter over a fixed list of AnswerScoreBean. A row layout is inflated only when there is
 * no recycled view; each row then shows the date, and the total and right counts formatted into
 * string resources.
 */
package cn.sylatec.medtime.answer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.sylatec.medtime.R
import cn.sylatec.medtime.answer.model.AnswerScoreBean

/**
 * One row per day of scores: the date, the questions answered and those answered right.
 */
class AnswerScoreAdapter(private val context: Context, private val scores: List<AnswerScoreBean>) : BaseAdapter() {

    override fun getCount(): Int {
        return scores.size
    }

    override fun getItem(position: Int): AnswerScoreBean {
        return scores[position]
    }

    override fun getItemId(position: Int): Long {
        // The position serves as the id, so ids are not stable across list changes.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Only one view type exists, so any recycled view has this layout.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.adapter_answer_score, parent, false)
        val score = getItem(position)
        view.findViewById<TextView>(R.id.score_date).text = score.date
        // totalNum fills the answer_score_total format, and on the next line rightNum fills
        // answer_score_right.
        view.findViewById<TextView>(R.id.score_total).text = context.getString(R.string.answer_score_total, score.totalNum)
        view.findViewById<TextView>(R.id.score_right).text = context.getString(R.string.answer_score_right, score.rightNum)
        return view
    }
}
