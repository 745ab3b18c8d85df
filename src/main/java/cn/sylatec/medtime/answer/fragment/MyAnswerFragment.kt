/*
 * Shows the signed-in user's completed count and correct rate, fetches them again in every
 * onResume, and passes them on to the answer screens. The two fields start as "0" and "0%" and
 * change only when a fetch succeeds, so a tap before the first reply passes the defaults to
 * AnswerActivity. Three rows open AnswerActivity with different types; the other two open the
 * history and the ranking.
 */
package cn.sylatec.medtime.answer.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sylatec.medtime.R
import cn.sylatec.medtime.answer.activity.AnswerActivity
import cn.sylatec.medtime.answer.activity.HistoryActivity
import cn.sylatec.medtime.answer.activity.TopActivity
import cn.sylatec.medtime.answer.api.AnswerApi
import cn.sylatec.medtime.answer.model.AnswerStatBean
import cn.sylatec.medtime.domain.model.CMSBeanMessage
import cn.sylatec.sso.v2.util.LoginUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The quiz home of a signed-in user: the questions done and the share right, and the ways to
 * today's questions, those done, the wrong ones, the daily scores and the ranking.
 */
class MyAnswerFragment : Fragment() {

    /**
     * Kept apart from the views because openAnswers passes them to AnswerActivity.
     */
    private var completeNum = "0"
    private var correctPercent = "0%"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_my_answer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Today's, done and wrong questions share AnswerActivity and differ only in the type
        // passed.
        view.findViewById<View>(R.id.my_answer_today).setOnClickListener { openAnswers(AnswerActivity.TYPE_DETAIL) }
        view.findViewById<View>(R.id.my_answer_done).setOnClickListener { openAnswers(AnswerActivity.TYPE_DONE) }
        view.findViewById<View>(R.id.my_answer_error).setOnClickListener { openAnswers(AnswerActivity.TYPE_ERROR) }
        view.findViewById<View>(R.id.my_answer_history).setOnClickListener { HistoryActivity.start(requireContext()) }
        view.findViewById<View>(R.id.my_answer_top).setOnClickListener { TopActivity.start(requireContext()) }
    }

    /**
     * Read again on each return, so the counts follow the answers given meanwhile.
     */
    override fun onResume() {
        super.onResume()
        // A detached fragment has no context and fetches nothing.
        val context = context ?: return
        AnswerApi.getService(context).fetchUserStat(LoginUtil.getUsername(context)).enqueue(object : Callback<CMSBeanMessage<AnswerStatBean>> {
            override fun onResponse(call: Call<CMSBeanMessage<AnswerStatBean>>, response: Response<CMSBeanMessage<AnswerStatBean>>) {
                val stat = response.body()?.bean
                val view = view
                // With no bean, or with the view already destroyed, both the fields and the text
                // stay as they were.
                if (stat == null || view == null) {
                    return
                }
                completeNum = stat.completeNumText
                correctPercent = stat.correctPercent
                // The text is formatted from the values just stored; for example, a completeNum of
                // "12" fills my_answer_complete_num.
                view.findViewById<TextView>(R.id.my_answer_complete_num).text = getString(R.string.my_answer_complete_num, completeNum)
                view.findViewById<TextView>(R.id.my_answer_corrent_percent).text = getString(R.string.my_answer_corrent_percent, correctPercent)
            }

            override fun onFailure(call: Call<CMSBeanMessage<AnswerStatBean>>, t: Throwable) {
            }
        })
    }

    private fun openAnswers(type: Int) {
        // Passes the counts from the last successful fetch, or the defaults if none has arrived
        // yet.
        AnswerActivity.start(requireContext(), completeNum, correctPercent, type)
    }
}
