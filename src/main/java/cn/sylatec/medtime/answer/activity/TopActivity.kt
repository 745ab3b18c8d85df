/*
 * Shows two answer leaderboards side by side. onCreate inflates the layout and looks up both
 * AnswerTopView panels, then starts two independent asynchronous requests, one ordered by
 * "completeNum" and one by "rightNum". Each callback routes its list to the panel that matches the
 * orderBy it was started with, so the responses may arrive in either order. onResume and onPause
 * bracket the page with analytics events.
 */
package cn.sylatec.medtime.answer.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.sylatec.library.log.LogUtils
import cn.sylatec.medtime.util.StatisticsUtil
import cn.sylatec.medtime.activity.BaseActivity
import cn.sylatec.medtime.R
import cn.sylatec.medtime.answer.api.AnswerApi
import cn.sylatec.medtime.answer.model.AnswerStatBean
import cn.sylatec.medtime.answer.widget.AnswerTopView
import cn.sylatec.medtime.domain.model.CMSPagingListMessage
import cn.sylatec.medtime.util.PageNameUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TopActivity : BaseActivity() {

    private var completeView: AnswerTopView? = null

    private var rightView: AnswerTopView? = null

    companion object Launcher {

        /**
         * No extras are put on the intent, so the screen loads the same data each time it opens.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, TopActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer_top)
        // The views must be looked up before loadStat runs because the callbacks read these
        // fields; a missing view makes its bind a no-op through the ?. calls below.
        completeView = findViewById(R.id.answer_top_complete)
        rightView = findViewById(R.id.answer_top_right)
        loadStat("completeNum")
        loadStat("rightNum")
    }

    private fun loadStat(orderBy: String) {
        // The 1 and 3 are passed as they are, and AnswerTopView shows at most the first three
        // entries of the result.
        AnswerApi.getService(this).fetchAnswerStat(1, 3, orderBy)
                .enqueue(object : Callback<CMSPagingListMessage<AnswerStatBean>> {
            override fun onFailure(call: Call<CMSPagingListMessage<AnswerStatBean>>, t: Throwable) {
            }

            override fun onResponse(call: Call<CMSPagingListMessage<AnswerStatBean>>, response: Response<CMSPagingListMessage<AnswerStatBean>>) {
                // A non-successful HTTP response leaves the panel with its inflated placeholder
                // content.
                if (!response.isSuccessful) {
                    return
                }
                // A missing body gives a null list, which bindItems ignores.
                val list: List<AnswerStatBean>? = response.body()?.list
                // orderBy is captured by the callback, so it alone decides which panel receives
                // this response.
                if ("completeNum" == orderBy) {
                    completeView?.bindItems(orderBy, list)
                } else if ("rightNum" == orderBy) {
                    rightView?.bindItems(orderBy, list)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The page-view event uses the ranking name, with page params built from the question home
        // name; onPause ends the same ranking name.
        StatisticsUtil.logEventWithType(this@TopActivity, "app_p_question_ranking", PageNameUtil.getPageParams("app_p_question_home"))
    }

    override fun onPause() {
        super.onPause()
        LogUtils.onPageEnd(this, "app_p_question_ranking")
    }
}
