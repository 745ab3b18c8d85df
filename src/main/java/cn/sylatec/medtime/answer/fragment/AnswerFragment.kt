/*
 * Fetches the vote for the article and vote ids given to newInstance, then draws either tappable
 * options or the judged result in the same views. A tap goes through submit, which sends the user
 * to log in if needed, posts the answer and, on success, redraws through showAnswer and fetches
 * the user's counts through loadStat. showQuestion and showAnswer both rebuild the option rows
 * through showOptions. voteTime is set only by showAnswer and read only by the prize button, so it
 * is null until a result has been shown.
 */
package cn.sylatec.medtime.answer.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.medtime.R
import cn.sylatec.medtime.activity.BaseActivity
import cn.sylatec.medtime.activity.answer.PrizeActivity
import cn.sylatec.medtime.answer.api.AnswerApi
import cn.sylatec.medtime.answer.model.AnswerBean
import cn.sylatec.medtime.answer.model.AnswerQuestionBean
import cn.sylatec.medtime.answer.model.AnswerStatBean
import cn.sylatec.medtime.answer.model.VoteExtendReadBean
import cn.sylatec.medtime.answer.widget.AnswerNewsItemView
import cn.sylatec.medtime.domain.model.CMSBeanMessage
import cn.sylatec.medtime.event.AnswerStatEvent
import cn.sylatec.medtime.model.VoteBean
import cn.sylatec.medtime.util.ToastUtil
import cn.sylatec.sso.v2.util.LoginUtil
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One question of the quiz pager: its options until it is answered, then the judged answer with
 * the right one, the resolution, the month's progress toward the prize and the extended reading.
 */
class AnswerFragment : Fragment() {

    /**
     * Both ids are read from the arguments in onViewCreated and are 0 when absent; every request
     * this fragment makes sends them.
     */
    private var articleId = 0
    private var voteId = 0

    /**
     * Kept so that replies arriving after onViewCreated can redraw the views; they are null before
     * it.
     */
    private var titleView: TextView? = null
    private var optionsView: LinearLayout? = null
    private var resultView: View? = null
    private var voteTime: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_answer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        articleId = arguments?.getInt(ARG_ARTICLE_ID) ?: 0
        voteId = arguments?.getInt(ARG_VOTE_ID) ?: 0
        titleView = view.findViewById(R.id.answer_question)
        // The title from the arguments shows at once; the fetched subject replaces it once the
        // vote loads.
        titleView?.text = arguments?.getString(ARG_TITLE)
        optionsView = view.findViewById(R.id.answer_options)
        resultView = view.findViewById(R.id.answer_result)
        // The button is wired here, but only showAnswer sets its visibility, by whether the
        // month's target is reached.
        view.findViewById<View>(R.id.answer_prize).setOnClickListener {
            val intent = Intent(context, PrizeActivity::class.java)
            // voteTime is null until showAnswer has run, so the date extra is null before then.
            intent.putExtra("date", voteTime)
            intent.putExtra("pageName", "app_p_question_detail")
            startActivity(intent)
        }
        loadVote()
    }

    private fun loadVote() {
        // The fetched vote decides the screen: an answered vote goes straight to the result, any
        // other shows its options.
        AnswerApi.getService(requireContext()).fetchVote(articleId, voteId).enqueue(object : Callback<CMSBeanMessage<VoteBean>> {
            override fun onResponse(call: Call<CMSBeanMessage<VoteBean>>, response: Response<CMSBeanMessage<VoteBean>>) {
                val msg = response.body()
                // A reply that arrives after the fragment has left its activity is dropped,
                // because getString and the views need an attached fragment; unsuccessful or empty
                // replies are dropped too.
                if (!isAdded || msg == null || !msg.success || msg.bean == null) {
                    return
                }
                if (msg.bean.answered) {
                    showAnswer(msg.bean)
                } else {
                    showQuestion(msg.bean)
                }
            }

            // On failure the screen keeps the title from the arguments and shows no options.
            override fun onFailure(call: Call<CMSBeanMessage<VoteBean>>, t: Throwable) {
            }
        })
    }

    /**
     * Each option answers the question when tapped.
     */
    private fun showQuestion(vote: VoteBean) {
        titleView?.text = vote.subject
        showOptions(vote.voteItems, true)
    }

    private fun showOptions(items: List<VoteBean.VoteItemBean>?, answerable: Boolean) {
        // Clearing first lets showAnswer redraw over the question's rows without doubling them; a
        // null list draws no rows.
        optionsView?.removeAllViews()
        for (item in items ?: emptyList()) {
            val optionView = LayoutInflater.from(context).inflate(R.layout.item_answer_option, optionsView, false) as TextView
            optionView.text = getString(R.string.answer_option, item.index, item.option)
            // Rows of an answered vote get no listener, so the answer cannot be sent again from
            // them.
            if (answerable) {
                optionView.setOnClickListener { submit(item.index) }
            }
            optionsView?.addView(optionView)
        }
    }

    private fun submit(answer: String) {
        val activity = activity as BaseActivity
        // Answering needs a login; the question stays open for after it.
        if (!LoginUtil.isLoggedIn(activity)) {
            activity.startLogin()
            return
        }
        AnswerApi.getService(activity).submitVote(articleId, voteId, answer).enqueue(object : Callback<CMSBeanMessage<VoteBean>> {
            override fun onResponse(call: Call<CMSBeanMessage<VoteBean>>, response: Response<CMSBeanMessage<VoteBean>>) {
                val msg = response.body()
                if (!isAdded || msg == null) {
                    return
                }
                if (msg.success) {
                    // A success without a bean still refreshes the counts, but it leaves the
                    // options tappable.
                    msg.bean?.let { showAnswer(it) }
                    loadStat()
                } else if (msg.tokenExpire()) {
                    ToastUtil.showToast(R.string.information_detail_login_overdue)
                    activity.startLogin()
                } else {
                    ToastUtil.showToast(msg.message)
                }
            }

            override fun onFailure(call: Call<CMSBeanMessage<VoteBean>>, t: Throwable) {
            }
        })
    }

    /**
     * The month's progress counts the right answers (accum) toward rewardNum; once reached the
     * prize button shows instead of the tip.
     */
    private fun showAnswer(vote: VoteBean) {
        val answer = AnswerBean()
        // Three cases: a wrong answer gives answer_error; a right one with dingdang gives
        // answer_right_ding_dang; any other right one gives answer_right_no_reward.
        answer.answerMessage = getString(if (!vote.answerRight) R.string.answer_error
                else if (vote.dingdang) R.string.answer_right_ding_dang else R.string.answer_right_no_reward)
        // With accum 20 and rewardNum 20 this branch shows 100% and the prize button and hides the
        // tip. A rewardNum of 0 with an accum of 0 also lands here, so the division below is not
        // reached.
        if (vote.accum >= vote.rewardNum) {
            answer.progress = "100%"
            // A flag holding "not" hides its view; any other value shows it.
            answer.showArchievementTip = "not"
            answer.showPrizeButton = ""
        } else {
            answer.showArchievementTip = ""
            answer.showPrizeButton = "not"
            // Integer percent: accum 7 of rewardNum 20 gives 7*100/20 = 35, so "35%"; 1 of 3
            // rounds down to "33%".
            answer.progress = "${vote.accum * 100 / vote.rewardNum}%"
            answer.archievementTip = "每月答对 ${vote.rewardNum} 题，将有神秘大奖一份。"
        }
        answer.currentCount = vote.accum
        answer.totalCount = vote.rewardNum
        answer.answerRight = vote.answerRight
        answer.standardAnswer = vote.standardAnswer
        answer.userAnswer = vote.userAnswer
        answer.voteItems = vote.voteItems
        answer.question = vote.subject
        // Stored before the view check below, so it is kept even when there is no view to redraw.
        voteTime = vote.voteTime

        // The reply can land after the view is gone; then only voteTime is kept.
        val view = view ?: return
        titleView?.text = answer.question
        showOptions(answer.voteItems, false)
        resultView?.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.answer_message).text = answer.answerMessage
        view.findViewById<TextView>(R.id.answer_standard).text = getString(R.string.answer_standard, answer.standardAnswer, answer.userAnswer)
        view.findViewById<TextView>(R.id.answer_progress).text = getString(R.string.answer_progress, answer.currentCount, answer.totalCount, answer.progress)
        val tipView = view.findViewById<TextView>(R.id.answer_tip)
        tipView.text = answer.archievementTip
        // Exactly one of the tip and the prize button shows, because each branch above marks the
        // other with "not".
        tipView.visibility = if ("not" == answer.showArchievementTip) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.answer_prize).visibility = if ("not" == answer.showPrizeButton) View.GONE else View.VISIBLE
        val resolutionView = view.findViewById<TextView>(R.id.answer_resolution)
        // The row hides on a null or empty resolution, but its text is set either way.
        resolutionView.visibility = if (TextUtils.isEmpty(vote.resolution)) View.GONE else View.VISIBLE
        resolutionView.text = getString(R.string.answer_resolution, vote.resolution)

        val extendRead = vote.extendRead
        val readView = view.findViewById<AnswerNewsItemView>(R.id.answer_extend_read)
        readView.visibility = if (extendRead == null) View.GONE else View.VISIBLE
        if (extendRead != null) {
            // Copied field by field into the bean that AnswerNewsItemView.bind takes.
            val bean = VoteExtendReadBean()
            bean.id = extendRead.id
            bean.title = extendRead.title
            bean.imgpath = extendRead.imgpath
            bean.articleDate = extendRead.articleDate
            bean.numOfShared = extendRead.numOfShared
            bean.url = extendRead.url
            readView.bind(bean)
        }
    }

    /**
     * The user's counts after an answer, for the pager's menu (AnswerActivity takes the sticky
     * event).
     */
    private fun loadStat() {
        // A detached fragment has no context, so no counts are fetched.
        val context = context ?: return
        AnswerApi.getService(context).fetchUserStat(LoginUtil.getUsername(context)).enqueue(object : Callback<CMSBeanMessage<AnswerStatBean>> {
            override fun onResponse(call: Call<CMSBeanMessage<AnswerStatBean>>, response: Response<CMSBeanMessage<AnswerStatBean>>) {
                // A missing body or bean posts nothing, so subscribers keep the last counts.
                val stat = response.body()?.bean ?: return
                // Sticky, so a subscriber that registers later still receives the latest counts.
                EventBus.getDefault().postSticky(AnswerStatEvent(stat.completeNumText, stat.correctPercent))
            }

            override fun onFailure(call: Call<CMSBeanMessage<AnswerStatBean>>, t: Throwable) {
            }
        })
    }

    companion object {
        private const val ARG_ARTICLE_ID = "articleId"
        private const val ARG_VOTE_ID = "voteId"
        private const val ARG_TITLE = "title"

        /**
         * These arguments are the only source of the ids and the title read in onViewCreated.
         */
        fun newInstance(question: AnswerQuestionBean): AnswerFragment {
            val fragment = AnswerFragment()
            val args = Bundle()
            args.putInt(ARG_ARTICLE_ID, question.articleId)
            args.putInt(ARG_VOTE_ID, question.voteId)
            args.putString(ARG_TITLE, question.title)
            fragment.arguments = args
            return fragment
        }
    }
}
