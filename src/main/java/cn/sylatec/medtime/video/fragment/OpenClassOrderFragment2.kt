/*
 * Shows a paged list of open class orders, fetched from the video service, in a swipe-to-refresh
 * RecyclerView. The initial load and pull-to-refresh call loadFirstPage, and the scroll listener's
 * load-more signal calls loadNextPage. Both paths go through requestPage, whose Retrofit callback
 * updates the shared items list and pageBean. Each order becomes a header row, one row per pack
 * course and a status row, with a LoadMoreItem footer added while more pages remain. Views are
 * bound in onCreateView, and onActivityCreated relies on that before it sets up the adapter and
 * starts the first load.
 */
package cn.sylatec.medtime.video.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.medtime.domain.model.CMSPagingListMessage
import cn.sylatec.medtime.model.BookPageBean
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.adapter.LoadMoreAdapter
import cn.sylatec.medtime.video.adapter.LoadMoreItem
import cn.sylatec.medtime.video.adapter.OpenClassOrderArticleAdapter
import cn.sylatec.medtime.video.adapter.OpenClassOrderItem
import cn.sylatec.medtime.video.adapter.OpenClassOrderStatusAdapter
import cn.sylatec.medtime.video.adapter.OpenClassOrderStatusItem
import cn.sylatec.medtime.video.adapter.PackCoursesAdapter
import cn.sylatec.medtime.video.adapter.PackCoursesItem
import cn.sylatec.medtime.video.api.ServiceFactory
import cn.sylatec.medtime.video.util.OnLoadMoreListener
import cn.sylatec.medtime.video.model.OpenClassOrderBean
import cn.sylatec.medtime.widget.MedSwipeRefreshLayout
import me.drakeet.multitype.MultiTypeAdapter
import java.util.LinkedList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 公开课订单列表
 */
class OpenClassOrderFragment2 : Fragment() {

    private lateinit var mRecycleView: RecyclerView
    private lateinit var mSwipeRefreshLayout: MedSwipeRefreshLayout
    private lateinit var mNoContent: View
    private lateinit var mAdapter: MultiTypeAdapter
    /**
     * Rows for every page loaded so far, with at most one LoadMoreItem footer at the end; the
     * request callback changes it and hands it to mAdapter.
     */
    private val items = LinkedList<Any>()
    /**
     * Paging state shared by both load paths: current is moved forward before a next-page request
     * and moved back if that request does not load.
     */
    private val pageBean = BookPageBean()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.public_swipe_refresh_and_loadmore_recycleview, container, false)
        if (view != null) {
            mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh)
            mRecycleView = view.findViewById(R.id.recycle_view)
            mNoContent = view.findViewById(R.id.layout_no_content)

            mSwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    loadFirstPage()
                }
            })

            mRecycleView.addOnScrollListener(object : OnLoadMoreListener() {
                override fun onLoadMore() {
                    loadNextPage()
                }
            })
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mAdapter = MultiTypeAdapter()
        mAdapter.register(OpenClassOrderItem::class.java, OpenClassOrderArticleAdapter())
        mAdapter.register(PackCoursesItem::class.java, PackCoursesAdapter())
        mAdapter.register(OpenClassOrderStatusItem::class.java, OpenClassOrderStatusAdapter())
        mAdapter.register(LoadMoreItem::class.java, LoadMoreAdapter())
        mRecycleView.layoutManager = LinearLayoutManager(context)
        mRecycleView.adapter = mAdapter

        // The spinner is turned on through post so it is set from the view's message queue, while
        // the request below starts at once.
        mSwipeRefreshLayout.post(object : Runnable {
            override fun run() {
                mSwipeRefreshLayout.isRefreshing = true
            }
        })
        loadFirstPage()
    }

    private fun loadNextPage() {
        // The page number goes up before the request and the callback lowers it again on failure,
        // so current 3 becomes 4 and drops back to 3 if page 4 fails.
        if (!pageBean.isLastPage) {
            pageBean.getNextPage()
            requestPage(false, pageBean.current, pageBean.size)
        }
    }

    private fun loadFirstPage() {
        // A refresh always restarts at page 1. The old rows stay on screen until a successful
        // response with data clears them.
        pageBean.current = 1
        requestPage(true, pageBean.current, pageBean.size)
    }

    private fun requestPage(refresh: Boolean, page: Int, size: Int) {
        // context!! throws if the fragment has no context when a load fires, for example after it
        // is detached.
        ServiceFactory.getVideoService(context!!)
                .getOpenClassOrders(page, size, "3")
                .enqueue(object : Callback<CMSPagingListMessage<OpenClassOrderBean>> {
                    override fun onResponse(call: Call<CMSPagingListMessage<OpenClassOrderBean>>, response: Response<CMSPagingListMessage<OpenClassOrderBean>>) {
                        // This is set for any successful body, even one with an empty list, so an
                        // empty next page keeps the page number it moved to.
                        var loaded = false
                        if (response.isSuccessful) {
                            val msg = response.body()
                            if (msg != null && msg.success) {
                                loaded = true
                                // total is stored before isLastPage is read below, so the footer
                                // and removal checks see this response's count.
                                pageBean.total = msg.total
                                val list = msg.list
                                if (list != null && list.isNotEmpty()) {
                                    if(mSwipeRefreshLayout.visibility == View.GONE){
                                        mSwipeRefreshLayout.visibility = View.VISIBLE
                                        mNoContent.visibility = View.GONE
                                    }

                                    if (refresh) {
                                        items.clear()
                                    }
                                    // The old footer is removed so new rows follow the earlier
                                    // data directly, then a new footer is added only if more pages
                                    // remain.
                                    if (items.isNotEmpty() && items.last is LoadMoreItem) {
                                        items.removeLast()
                                    }
                                    items.addAll(buildItems(list))
                                    if (!pageBean.isLastPage) {
                                        items.addLast(LoadMoreItem())
                                    }
                                    mAdapter.setItems(items)
                                    mAdapter.notifyDataSetChanged()
                                } else if (refresh) {
                                    // An empty first page hides the list and shows the no-content view.
                                    // The check above reverses this when data arrives again.
                                    mSwipeRefreshLayout.visibility = View.GONE
                                    mNoContent.visibility = View.VISIBLE
                                }
                            }
                        }
                        // A next page that did not load rolls the number back, so requesting page
                        // 4 and failing leaves current at 3 and the next scroll asks for page 4
                        // again.
                        if (!refresh && !loaded) pageBean.current = page - 1

                        if (refresh) {
                            mSwipeRefreshLayout.isRefreshing = false
                        } else if (pageBean.isLastPage && items.isNotEmpty() && items.last is LoadMoreItem) {
                            items.removeLast()
                            mAdapter.notifyItemRemoved(items.size)
                        }
                    }

                    // On a transport failure, a refresh only stops the spinner and keeps the
                    // existing rows, while a next-page request rolls its page number back.
                    override fun onFailure(call: Call<CMSPagingListMessage<OpenClassOrderBean>>, t: Throwable) {
                        if (refresh) {
                            mSwipeRefreshLayout.isRefreshing = false
                        } else {
                            pageBean.current = page - 1
                        }
                    }
                })
    }

    /**
     * Flattens orders into rows in display order: an order with two pack courses yields four rows,
     * which are header, course, course and status.
     */
    private fun buildItems(list: List<OpenClassOrderBean>): Collection<Any> {
        val result = arrayListOf<Any>()
        for (order in list) {
            // 主文章
            result.add(OpenClassOrderItem(order))

            // 附属文章
            order.packCourses.run {
                if (isNotEmpty()) {
                    for (course in this) {
                        result.add(PackCoursesItem(course))
                    }
                }
            }

            // 底部状态
            result.add(OpenClassOrderStatusItem(order))
        }

        return result
    }
}
