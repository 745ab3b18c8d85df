/*
 * Shows a pull-to-refresh, load-more list of videos for one type and category code, fetched page
 * by page from VideoService. loadFirstPage and loadNextPage move the shared BookPageBean cursor
 * and call requestPage, whose Retrofit callback either replaces or appends to the list the adapter
 * reads, then stops whichever indicator started the request. When a load-more request fails, the
 * cursor is stepped back so the same page is asked for next time. The arguments are read in
 * onActivityCreated before the first request, since requestPage uses type and code.
 */
package cn.sylatec.medtime.video.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.medtime.domain.model.CMSPagingListMessage
import cn.sylatec.medtime.model.BookPageBean
import cn.sylatec.medtime.util.ToastUtils2
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.activity.VideoDetailActivity
import cn.sylatec.medtime.video.adapter.OpenClassAdapter
import cn.sylatec.medtime.video.api.ServiceFactory
import cn.sylatec.medtime.video.service.VideoService
import cn.sylatec.medtime.video.model.VideoListBean
import cn.sylatec.medtime.widget.VpSwipeRefreshLayout
import cn.sylatec.widget.LoadMoreListView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoListFragment : Fragment() {
    private lateinit var code: String
    private var type: Int = 0
    /**
     * Paging cursor shared by both loaders and the response callback; its total is set from each
     * response, and its isLastPage stops further load-more requests.
     */
    private val mPage = BookPageBean()
    private lateinit var mSwipeRefreshLayout: VpSwipeRefreshLayout
    private lateinit var mListView: LoadMoreListView
    private lateinit var list: MutableList<VideoListBean>
    private lateinit var mAdapter: OpenClassAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.public_swipe_refresh_and_loadmore_listview_fix, container, false)
        view?.run {
            mSwipeRefreshLayout = findViewById(R.id.swipe_refresh)
            mListView = findViewById(R.id.loadmore_listview)

            mSwipeRefreshLayout.setOnRefreshListener { loadFirstPage() }

            mListView.setOnLoadMoreListener { loadNextPage() }
            list = mutableListOf<VideoListBean>()
            // The adapter holds this same list, so the callback's clear and addAll calls show up
            // after notifyDataSetChanged.
            mAdapter = OpenClassAdapter(this@VideoListFragment.context!!, list)
            mListView.adapter = mAdapter
            mListView.setOnItemClickListener { parent, view, position, id ->
                val vBean = parent.getItemAtPosition(position) as VideoListBean
                VideoDetailActivity.start(this@VideoListFragment.context, vBean.id, type)
            }
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        code = arguments!!.getString("code")
        type = arguments!!.getInt("type")
        // The spinner is turned on through a posted runnable so that it is set after layout, while
        // the first load itself starts right away.
        mSwipeRefreshLayout.post { mSwipeRefreshLayout.isRefreshing = true }
        loadFirstPage()
    }

    private fun loadFirstPage() {
        // A refresh always goes back to page 1, so no rollback is needed if it fails.
        mPage.setCurrent(1)
        requestPage(true, mPage.current, mPage.size)
    }

    private fun loadNextPage() {
        // At the last page no request is made, but onLoadMoreComplete is still called so that the
        // load-more state ends.
        if (!mPage.isLastPage) {
            mPage.getNextPage()
            requestPage(false, mPage.current, mPage.size)
        } else {
            mListView.onLoadMoreComplete()
        }
    }

    private fun requestPage(isRefresh: Boolean, page: Int, pageSize: Int) {
        // context!! throws if the fragment is detached when a page is requested.
        val service: VideoService = ServiceFactory.getVideoService(context!!)
        val call = service.getVideoList(type, code!!, page, pageSize)
        call.enqueue(object : Callback<CMSPagingListMessage<VideoListBean>> {
            override fun onResponse(call: Call<CMSPagingListMessage<VideoListBean>>,
                                    response: Response<CMSPagingListMessage<VideoListBean>>) {

                // An HTTP error shows a toast and steps a load-more page back; Retrofit gives a
                // null body for such responses, so the list stays unchanged and only the indicator
                // is stopped below.
                if (!response.isSuccessful) {
                    ToastUtils2.showToast(context, R.string.network_error)
                    if (!isRefresh) {
                        mPage.setCurrent(page - 1)
                    }
                }
                val message = response.body()
                if (message != null) {
                    val success = message.success
                    // With success false the page is stepped back, yet the total and any returned
                    // rows are still applied. Example: a rejected request for page 3 sets the
                    // current page to 2.
                    if (!success && !isRefresh) {
                        mPage.setCurrent(page - 1)
                    }
                    mPage.setTotal(message.total)

                    if (isRefresh) {
                        // A refresh replaces the list, while a load-more appends to it.
                        list.clear()
                    }
                    val messageList = message.list
                    if (messageList != null) {
                        list.addAll(messageList)
                    }
                    mAdapter.notifyDataSetChanged()
                }

                // Runs after every response, including errors, so the indicator that matches the
                // kind of request is stopped on each path.
                if (isRefresh) {
                    mSwipeRefreshLayout.isRefreshing = false
                } else {
                    mListView.onLoadMoreComplete()
                }
            }

            // A failure leaves the list as it was, steps a load-more page back, shows a toast and
            // stops the indicator.
            override fun onFailure(call: Call<CMSPagingListMessage<VideoListBean>>, throwable: Throwable) {
                ToastUtils2.showToast(context, R.string.network_error)
                if (isRefresh) {
                    mSwipeRefreshLayout.isRefreshing = false
                } else {
                    mPage.setCurrent(page - 1)
                    mListView.onLoadMoreComplete()
                }
            }
        })
    }

    companion object Factory {
        /**
         * 视频类型列表页
         *
         * @param type 类型
         * @param code 类型值
         */
        fun newInstance(type: Int, code: String): VideoListFragment {
            // The keys "type" and "code" must match the ones onActivityCreated reads.
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("code", code)

            val fragment = VideoListFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
