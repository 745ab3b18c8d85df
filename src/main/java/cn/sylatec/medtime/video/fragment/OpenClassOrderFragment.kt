/*
 * Lists open-class orders page by page from the video service, with pull-to-refresh reloading page
 * 1 and load-more fetching later pages, and opens the detail screen for a tapped order. The list,
 * adapter and pageBean are created in onActivityCreated, after onCreateView binds the views and
 * attaches listeners, and the first load must come after that setup. Each load goes through
 * loadOrders, whose callback replaces or extends mList, switches between the list and the
 * no-content view, and steps pageBean back on a failed load-more.
 */
package cn.sylatec.medtime.video.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import cn.sylatec.medtime.domain.model.CMSPagingListMessage
import cn.sylatec.medtime.model.BookPageBean
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.activity.VideoDetailActivity
import cn.sylatec.medtime.video.adapter.OpenClassOrderAdapter
import cn.sylatec.medtime.video.api.ServiceFactory
import cn.sylatec.medtime.video.model.OpenClassOrderBean
import cn.sylatec.widget.LoadMoreListView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OpenClassOrderFragment : android.support.v4.app.Fragment() {
    private lateinit var mLoadMoreListView: LoadMoreListView
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mNoContent: View
    private lateinit var mAdapter: OpenClassOrderAdapter
    private lateinit var mList: MutableList<OpenClassOrderBean>
    private lateinit var pageBean: BookPageBean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.public_swipe_refresh_and_loadmore_listview_10dp, container, false)

        if (view != null) {

            mSwipeRefreshLayout = view.findViewById<View>(R.id.swipe_refresh) as SwipeRefreshLayout
            mLoadMoreListView = view.findViewById<View>(R.id.loadmore_listview) as LoadMoreListView
            mNoContent = view.findViewById(R.id.layout_no_content)

            mLoadMoreListView.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
                val order = parent.getItemAtPosition(position) as OpenClassOrderBean
                when (order.contentType) {
                    1 -> VideoDetailActivity.start(context, order.contentId, 1)
                    2 -> VideoDetailActivity.start(context, order.contentId, 2)
                    3 -> {
                        if (order.packCourses.isNotEmpty()) {
                            val courseId = order.packCourses[0].id
                            VideoDetailActivity.start(context, courseId, 2)
                        }
                    }
                }
            }

            // These listeners use pageBean, so they rely on onActivityCreated having set it before
            // they fire.
            mSwipeRefreshLayout.setOnRefreshListener { loadFirstPage() }
            mLoadMoreListView.setOnLoadMoreListener { loadNextPage() }
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mList = ArrayList<OpenClassOrderBean>()
        // mList is shared with the adapter, so the callback edits it in place and calls
        // notifyDataSetChanged.
        mAdapter = OpenClassOrderAdapter(context!!, mList)
        pageBean = BookPageBean()

        mLoadMoreListView.adapter = mAdapter

        // The spinner is turned on in a post so it shows after layout, while the first request
        // starts at once.
        mSwipeRefreshLayout.post { mSwipeRefreshLayout.isRefreshing = true }
        loadFirstPage()
    }

    private fun loadNextPage() {

        if (!pageBean.isLastPage) {
            // Evaluated only for its side effect; the failure paths reset current to pageIndex -
            // 1, which expects this to have advanced it. Example: at page 3 this requests 4, and a
            // failure returns current to 3.
            pageBean.nextPage
            loadOrders(false, pageBean.current, pageBean.size)
        } else {
            mLoadMoreListView.onLoadMoreComplete()
        }
    }

    private fun loadFirstPage() {
        pageBean.current = 1
        loadOrders(true, pageBean.current, pageBean.size)
    }

    private fun loadOrders(refresh: Boolean, pageIndex: Int, pageSize: Int) {

        ServiceFactory.getVideoService(context!!).getOpenClassOrders(pageIndex, pageSize, "1,2").enqueue(object : Callback<CMSPagingListMessage<OpenClassOrderBean>> {
            override fun onResponse(call: Call<CMSPagingListMessage<OpenClassOrderBean>>,
                                    response: Response<CMSPagingListMessage<OpenClassOrderBean>>) {

                var loaded = false
                if (response.isSuccessful) {

                    val message = response.body()

                    // loaded marks any success message, even one with an empty list, so an empty
                    // later page keeps its page number.
                    if (message?.success == true) {
                        loaded = true

                        pageBean.total = message.total

                        if (message.list != null) {

                            if (!message.list.isEmpty()) {
                                if (mSwipeRefreshLayout.visibility == View.GONE) {
                                    mSwipeRefreshLayout.visibility = View.VISIBLE
                                    mNoContent.visibility = View.GONE
                                }

                                if (refresh) {
                                    mList.clear()
                                }

                                mList.addAll(message.list)
                                mAdapter.notifyDataSetChanged()
                            } else {
                                // An empty or missing list hides the refresh layout and shows the
                                // no-content view; mList keeps its previous items.
                                mSwipeRefreshLayout.visibility = View.GONE
                                mNoContent.visibility = View.VISIBLE
                            }
                        } else {
                            mSwipeRefreshLayout.visibility = View.GONE
                            mNoContent.visibility = View.VISIBLE
                        }
                    }
                }

                if (refresh) {
                    mSwipeRefreshLayout.isRefreshing = false
                } else {
                    // A load-more without a success message steps current back so the next scroll
                    // asks for the same page again.
                    if (!loaded) pageBean.current = pageIndex - 1
                    mLoadMoreListView.onLoadMoreComplete()
                }
            }

            override fun onFailure(call: Call<CMSPagingListMessage<OpenClassOrderBean>>, t: Throwable) {
                //报错以后结束加载状态，加载更多时退回页码
                if (refresh) {
                    mSwipeRefreshLayout.isRefreshing = false
                } else {
                    pageBean.current = pageIndex - 1
                    mLoadMoreListView.onLoadMoreComplete()
                }
            }
        })
    }
}
