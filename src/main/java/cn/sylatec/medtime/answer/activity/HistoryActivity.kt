/*
 * Fetches the signed-in user's answer scores through AnswerApi and appends each successful page to
 * the list behind AnswerScoreAdapter. onCreate requests the page given by BookPageBean's current
 * and size. After that, each load-more from the list goes through loadNextPage. The reloadCurrent
 * flag is set by every response and cleared only on success, and it decides whether the next
 * load-more moves on or asks for the same page again.
 */
package cn.sylatec.medtime.answer.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.sylatec.medtime.activity.BaseActivity
import cn.sylatec.medtime.R
import cn.sylatec.medtime.answer.adapter.AnswerScoreAdapter
import cn.sylatec.medtime.answer.api.AnswerApi
import cn.sylatec.medtime.answer.model.AnswerScoreBean
import cn.sylatec.medtime.domain.model.CMSPagingListMessage
import cn.sylatec.medtime.model.BookPageBean
import cn.sylatec.medtime.widget.EmptyTipsView
import cn.sylatec.sso.v2.util.LoginUtil
import cn.sylatec.widget.LoadMoreListView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists past scores, loading further pages as the list asks for more. BookPageBean tracks the
 * current page, size and total.
 */
class HistoryActivity : BaseActivity() {

    private var answerScores: MutableList<AnswerScoreBean>? = null
    private var adapter: AnswerScoreAdapter? = null
    private var listView: LoadMoreListView? = null
    private var pageBean: BookPageBean? = null
    /**
     * True after a request that did not succeed; the next loadNextPage then skips nextPage and
     * asks for current again.
     */
    private var reloadCurrent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer_history)
        listView = findViewById(R.id.listview)
        listView?.setEmptyView(findViewById<View>(R.id.empty_tips_view) as EmptyTipsView)

        answerScores = ArrayList()
        pageBean = BookPageBean()
        adapter = AnswerScoreAdapter(this, answerScores as ArrayList<AnswerScoreBean>)
        listView?.adapter = adapter

        listView?.setHeaderDividersEnabled(true)
        // An empty header view, so the enabled header divider is drawn above the first row.
        listView?.addHeaderView(View(this))

        (listView as LoadMoreListView).emptyView?.visibility = View.GONE
        listView?.setOnLoadMoreListener {
            loadNextPage()
        }

        // fetch data
        val size = (pageBean as BookPageBean).size
        loadScores((pageBean as BookPageBean).current, size)
    }

    private fun loadNextPage() {
        pageBean?.apply {
            // On the last page no request is sent, but onLoadMoreComplete still ends the load-more
            // state.
            if (!isLastPage) {
                // Reading nextPage is skipped after a failed load, so current stays on the page
                // that failed. The flag is cleared before the new request.
                if (!reloadCurrent) nextPage
                reloadCurrent = false
                loadScores(current, size)
            } else {
                listView?.onLoadMoreComplete()
            }
        }
    }

    private fun loadScores(page: Int, size: Int) {
        val answerService = AnswerApi.getService(this)
        val account = LoginUtil.getUsername(this)
        answerService.fetchAnswerScores(page, size, account).enqueue(object : Callback<CMSPagingListMessage<AnswerScoreBean>> {
            override fun onResponse(call: Call<CMSPagingListMessage<AnswerScoreBean>>, response: Response<CMSPagingListMessage<AnswerScoreBean>>) {
                reloadCurrent = true
                if (response.isSuccessful) {
                    val msg = response.body()
                    if (msg != null && msg.success) {
                        reloadCurrent = false
                        pageBean?.apply {
                            // Only total comes from the response; current is not taken from it.
                            total = msg.total
                        }
                        answerScores?.addAll(msg.list)
                        adapter?.notifyDataSetChanged()
                    }
                }
                if (answerScores != null) {
                    if (answerScores!!.isEmpty()) {
                        listView?.emptyView?.visibility = View.VISIBLE
                    } else {
                        listView?.emptyView?.visibility = View.GONE
                    }
                }
                // Runs on every response, success or not, so the list can request more again.
                listView?.onLoadMoreComplete()
            }

            override fun onFailure(call: Call<CMSPagingListMessage<AnswerScoreBean>>, throwable: Throwable) {
                reloadCurrent = true
                // reloadCurrent makes the next load-more retry this same page.
                listView?.onLoadMoreComplete()
            }
        })
    }

    companion object HistoryLauncher {
        fun start(context: Context) {
            context.startActivity(Intent(context, HistoryActivity::class.java))
        }
    }
}
