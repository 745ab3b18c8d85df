/*
 * Shows the questions of one answer mode (detail, done or error) in a ViewPager, one question per
 * page, loading them from the server 20 at a time. The companion's start puts the mode and two
 * stat strings into the intent, and onCreate reads them back. onCreate then sets the empty tips
 * for the mode, builds the adapter on the shared answers list and requests the first page. The
 * page listener asks for the next page as the user nears the end, and loadAnswers appends each
 * successful batch to that same list. While the activity is started, a sticky AnswerStatEvent can
 * replace the stat strings shown in the action bar.
 */
package cn.sylatec.medtime.answer.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.MenuItemCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import cn.sylatec.library.log.LogUtils
import cn.sylatec.medtime.util.StatisticsUtil
import cn.sylatec.medtime.activity.BaseActivity
import cn.sylatec.medtime.R
import cn.sylatec.medtime.answer.adapter.AnswerAdapter
import cn.sylatec.medtime.answer.api.AnswerApi
import cn.sylatec.medtime.answer.model.AnswerQuestionBean
import cn.sylatec.medtime.event.AnswerStatEvent
import cn.sylatec.medtime.domain.model.CMSPagingListMessage
import cn.sylatec.medtime.util.PageNameUtil
import cn.sylatec.medtime.widget.EmptyTipsView
import cn.sylatec.sso.v2.util.LoginUtil
import cn.sylatec.medtime.util.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AnswerActivity : BaseActivity() {

    private var viewPager: ViewPager? = null
    /**
     * Questions loaded so far across all fetched pages; onCreate passes this instance to the
     * adapter, and onResponse appends to it and then calls notifyDataSetChanged.
     */
    private var answers: MutableList<AnswerQuestionBean>? = null
    private var adapter: AnswerAdapter? = null

    /**
     * One of TYPE_DETAIL, TYPE_DONE or TYPE_ERROR. It picks the empty tips, the endpoint and the
     * statistics page name.
     */
    private var answerType: Int = 0
    /**
     * Shown in the action bar counters; set from the intent, then overwritten by AnswerStatEvent.
     */
    private var completeNum: String? = null
    private var correctPercent: String? = null
    private var emptyTipsView: EmptyTipsView? = null
    private var previousButton: ImageButton? = null
    private var nextButton: ImageButton? = null

    /**
     * The 1-based page of the latest request. The pager listener advances it and the load
     * callbacks step it back when a load does not succeed.
     */
    private var page = 1
    /**
     * Total question count reported by the server, compared with the number loaded to decide
     * whether more pages exist.
     */
    private var total = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_answer)
        title = ""

        val extras = intent.extras

        answerType = extras.getInt(EXTRA_ANSWER_TYPE_KEY, TYPE_DETAIL)
        completeNum = extras.getString(COMPLETE_NUM_KEY)
        correctPercent = extras.getString(CORRECT_PERCENT_KEY)

        emptyTipsView = findViewById(R.id.empty_tips_view)

        when (answerType) {
            TYPE_DETAIL -> {
                emptyTipsView?.setTitle(R.string.answer_empty_tips_1_1)
                emptyTipsView?.setSubTitle(R.string.answer_empty_tips_1_2)
            }

            TYPE_DONE -> {
                emptyTipsView?.setTitle(R.string.answer_empty_tips_2_1)
                emptyTipsView?.setSubTitle(R.string.answer_empty_tips_2_2)
            }

            TYPE_ERROR -> {
                emptyTipsView?.setTitle(R.string.answer_empty_tips_3_1)
                emptyTipsView?.setSubTitle(R.string.answer_empty_tips_3_2)
            }
        }

        viewPager = findViewById(R.id.viewpager)
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Hold the size and page of the last request this listener started, so reselecting the
            // trigger position while that request is pending does not send it twice.
            private var requestedSize = -1
            private var requestedPage = -1
            override fun onPageSelected(position: Int) {
                if (answers == null) {
                    return
                }

                // load the next page when the third last question is reached
                val size = answers!!.size
                // Example: with 20 loaded and total 45, selecting position 17 passes, so page goes
                // from 1 to 2 and is recorded with size 20. Selecting 17 again finds size 20 and
                // page 2 both recorded, so nothing is sent. If that load failed, page fell back to
                // 1 and no longer matches, so page 2 is requested again.
                if (position == size - 3 && size < total && !(size == requestedSize && page == requestedPage)) {
                    page++
                    requestedSize = size
                    requestedPage = page
                    loadAnswers()
                }
            }
        })
        answers = ArrayList()
        adapter = AnswerAdapter(supportFragmentManager, answers!!)
        viewPager?.adapter = adapter

        previousButton = findViewById(R.id.previous)
        previousButton?.setOnClickListener { previousPage() }
        nextButton = findViewById(R.id.next)
        nextButton?.setOnClickListener { nextPage() }

        loadAnswers()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.custom_answer, menu)
        // The answer menu item has a custom action view holding the completion count and correct
        // percent. Empty strings leave the layout's own text.
        val countView = MenuItemCompat.getActionView(menu.findItem(R.id.action_answer))
        val percentView = countView.findViewById<TextView>(R.id.action_corrent_percent)
        val countNumView = countView.findViewById<TextView>(R.id.action_complete_num)
        if (!TextUtils.isEmpty(completeNum)) {
            countNumView.text = completeNum
        }
        if (!TextUtils.isEmpty(correctPercent)) {
            percentView.text = correctPercent
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Sticky, so an event posted before registration is still delivered when onStart registers.
     * Removing it afterwards stops it from being delivered again on the next registration.
     */
    @Subscribe(sticky = true)
    fun onEvent(event: AnswerStatEvent?) {
        if (event != null) {
            completeNum = event.completeNum
            correctPercent = event.correctPercent
            // Rebuilds the menu so onCreateOptionsMenu shows the new values.
            supportInvalidateOptionsMenu()
            EventBus.getDefault().removeStickyEvent(event)
        }
    }

    override fun onStart() {
        super.onStart()
        // Events arrive only between onStart and onStop; a sticky event posted while stopped is
        // delivered on the next register.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun nextPage() {
        val currentPage = viewPager?.currentItem
        if (currentPage != null) {
            viewPager?.setCurrentItem(currentPage + 1, true)
        }
    }

    private fun previousPage() {
        val currentPage = viewPager?.currentItem
        if (currentPage != null) {
            viewPager?.setCurrentItem(currentPage - 1, true)
        }
    }

    private fun loadAnswers() {
        val answerService = AnswerApi.getService(this)
        val account = LoginUtil.getUsername(this)
        val answersCall: Call<CMSPagingListMessage<AnswerQuestionBean>>

        // The error list has its own endpoint that takes no type; the other modes pass answerType
        // to the shared endpoint.
        if (answerType == TYPE_ERROR) {
            answersCall = answerService.fetchErrorAnswers(page, 20, account)
        } else {
            answersCall = answerService.fetchAnswers(answerType, page, 20, account)
        }

        answersCall.enqueue(object : Callback<CMSPagingListMessage<AnswerQuestionBean>> {
            override fun onResponse(call: Call<CMSPagingListMessage<AnswerQuestionBean>>, response: Response<CMSPagingListMessage<AnswerQuestionBean>>) {
                var loaded = false
                if (response.isSuccessful) {
                    val msg = response.body()

                    if (msg?.success as Boolean) {
                        loaded = true
                        val list = msg.list
                        total = msg.total
                        // Takes the page number returned by the server rather than keeping the
                        // local counter.
                        page = msg.pge
                        answers?.addAll(list)
                        adapter?.notifyDataSetChanged()
                    } else {
                        // A failed body flagged as token expiry also sends the user to log in; any
                        // other failure only rolls the page back.
                        if (msg.tokenExpire()) {
                            ToastUtil.showToast(R.string.information_detail_login_overdue)
                            this@AnswerActivity.startLogin()
                        }
                    }
                }
                // Undo the increment made by the pager listener so the same page can be requested
                // again. Page 1 is never decremented; for example, a failed page 2 leaves page at
                // 1.
                if (!loaded && page > 1) {
                    page--
                }

                // With nothing loaded, the tips cover the pager and both navigation buttons are
                // disabled.
                if (answers != null) {
                    if (!answers!!.isEmpty()) {
                        emptyTipsView?.visibility = View.GONE
                    } else {
                        emptyTipsView?.visibility = View.VISIBLE
                        previousButton?.isEnabled = false
                        nextButton?.isEnabled = false
                    }
                }
            }

            override fun onFailure(call: Call<CMSPagingListMessage<AnswerQuestionBean>>, throwable: Throwable) {
                // Go back to the last page that loaded, so the same page is asked for again later.
                if (page > 1) {
                    page--
                }
                // Only an empty list shows the tips; questions already loaded stay usable after a
                // later page fails.
                if (answers != null && answers!!.isEmpty()) {
                    emptyTipsView?.visibility = View.VISIBLE
                    previousButton?.isEnabled = false
                    nextButton?.isEnabled = false
                }
            }
        })
    }

    override fun onDestroy() {
        // Drops the anonymous page listener, which refers to this activity's fields.
        viewPager?.clearOnPageChangeListeners()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Each mode logs its own page event with the question home as its page params; onPause
        // ends the same page name.
        when (answerType) {
            TYPE_DETAIL -> StatisticsUtil.logEventWithType(this, "app_p_question_detail", PageNameUtil.getPageParams("app_p_question_home"))
            TYPE_DONE -> StatisticsUtil.logEventWithType(this, "app_p_question_done", PageNameUtil.getPageParams("app_p_question_home"))
            TYPE_ERROR -> StatisticsUtil.logEventWithType(this, "app_p_question_error", PageNameUtil.getPageParams("app_p_question_home"))
        }
    }

    override fun onPause() {
        super.onPause()
        when (answerType) {
            TYPE_DETAIL -> LogUtils.onPageEnd(this, "app_p_question_detail")
            TYPE_DONE -> LogUtils.onPageEnd(this, "app_p_question_done")
            TYPE_ERROR -> LogUtils.onPageEnd(this, "app_p_question_error")
        }
    }

    /**
     * Mode values and extra keys shared by start, which writes the intent, and onCreate, which
     * reads it.
     */
    companion object AnswerLauncher {
        val TYPE_DETAIL = 0
        var TYPE_DONE = 1
        var TYPE_ERROR = 2
        var EXTRA_ANSWER_TYPE_KEY = "extra_answer_type"
        var COMPLETE_NUM_KEY = "stat_answer_complete_num"
        var CORRECT_PERCENT_KEY = "stat_answer_corrent_percent"

        fun start(context: Context, completeNum: String, correctPercent: String, answerType: Int) {
            val intent = Intent(context, AnswerActivity::class.java)
            intent.putExtra(COMPLETE_NUM_KEY, completeNum)
            intent.putExtra(CORRECT_PERCENT_KEY, correctPercent)
            intent.putExtra(EXTRA_ANSWER_TYPE_KEY, answerType)
            context.startActivity(intent)
        }
    }
}
