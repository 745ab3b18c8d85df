/*
 * Shows the specials of one category as a paged list with pull-to-refresh and scroll-to-load-more.
 * The category name and id arrive as intent extras written by startWithId, and onCreate wires the
 * views before requesting the first page. loadFirstPage and loadNextPage both go through
 * requestSpecials, which shares pageBean and specialList with the adapter. A refresh replaces the
 * rows, a load-more appends them, and a failed load-more steps pageBean.current back by one.
 */
package cn.sylatec.medtime.special.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import cn.sylatec.medtime.activity.SwipeBackActivity
import cn.sylatec.medtime.domain.model.CMSPagingListMessage
import cn.sylatec.medtime.model.BookPageBean
import cn.sylatec.medtime.special.R
import cn.sylatec.medtime.special.adapter.SpecialCategoryListAdapter
import cn.sylatec.medtime.special.api.SpecialServiceProvider
import cn.sylatec.medtime.special.model.SpecialBean
import cn.sylatec.medtime.special.model.SpecialCategoryBean
import cn.sylatec.medtime.util.EventLogger
import cn.sylatec.widget.LoadMoreListView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SpecialCategoryListActivity : SwipeBackActivity() {

    private var loadMoreListView: LoadMoreListView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var adapter: SpecialCategoryListAdapter? = null
    private var pageBean: BookPageBean? = null
    private var categoryId: Int = 0//父专题ID
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    private val specialList: ArrayList<SpecialBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.special_activity_category_list)

        val extras = intent.extras
        val title = extras.getString("category_name")
        categoryId = extras.getInt("category_id")

        EventLogger.logArticleGroupClick(this@SpecialCategoryListActivity, categoryId)

        setTitle(title)

        swipeRefreshLayout = findViewById(R.id.swipe_refresh) as SwipeRefreshLayout?
        loadMoreListView = findViewById(R.id.loadmore_listview) as LoadMoreListView?
        adapter = SpecialCategoryListAdapter(this@SpecialCategoryListActivity, specialList)
        pageBean = BookPageBean()

        loadMoreListView?.adapter = adapter
        loadMoreListView?.setOnItemClickListener { parent, view, position, id ->
            val bean = parent.getItemAtPosition(position) as SpecialBean
            SpecialDetailActivity.startWithId(this@SpecialCategoryListActivity, "", bean.specialTagId)
        }
        loadMoreListView?.setOnLoadMoreListener(object : LoadMoreListView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadNextPage()
            }
        })

        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadFirstPage()
            }
        })
        // Posted so the spinner is switched on after the layout is attached; the first-page
        // callback switches it off again.
        swipeRefreshLayout?.let { layout -> layout.post { layout.isRefreshing = true } }

        loadFirstPage()
    }

    private fun loadNextPage() {
        if (pageBean != null) {
            if (!pageBean!!.isLastPage) {
                // The returned value is not used; the request sends whatever current holds after
                // this read.
                pageBean!!.nextPage
                requestSpecials(false, pageBean!!.current, pageBean!!.size)
            } else {
                // On the last page no request is made, and the load-more state is ended at once.
                loadMoreListView?.onLoadMoreComplete()
            }
        }
    }

    private fun loadFirstPage() {
        if (pageBean != null) {
            // A refresh always restarts from page 1 and keeps the page size.
            pageBean!!.current = 1
            requestSpecials(true, pageBean!!.current, pageBean!!.size)
        }
    }

    private fun requestSpecials(refresh: Boolean, page: Int, size: Int) {
        // Retrofit delivers these callbacks on the Android main thread, so views and the adapter
        // are touched directly.
        val call = SpecialServiceProvider.getService(this).getGroupSpecials(categoryId, page, size)
        call.enqueue(object : Callback<CMSPagingListMessage<SpecialBean>> {
            override fun onResponse(call: Call<CMSPagingListMessage<SpecialBean>>, response: Response<CMSPagingListMessage<SpecialBean>>) {
                var loaded = false
                if (response.isSuccessful) {
                    val message = response.body()
                    if (message != null && message.success) {
                        loaded = true
                        // The total is stored even when the page holds no items.
                        if (pageBean != null)
                            pageBean!!.total = message.total

                        // An empty or missing list changes nothing, so a refresh that returns no
                        // items leaves the old rows in place.
                        if (message.list != null && message.list.size > 0) {
                            if (refresh)
                                specialList.clear()
                            specialList.addAll(message.list)
                            adapter?.notifyDataSetChanged()
                        }

                    }
                }

                // refresh says which indicator is running: the swipe spinner for page 1, the list
                // footer otherwise.
                if (refresh) {
                    swipeRefreshLayout?.isRefreshing = false
                } else {
                    // A load-more that reached the server but was rejected restores current; for
                    // example, page 3 failing sets it back to 2.
                    if (!loaded) pageBean?.current = page - 1
                    loadMoreListView?.onLoadMoreComplete()
                }
            }

            override fun onFailure(call: Call<CMSPagingListMessage<SpecialBean>>, t: Throwable) {
                if (refresh) {
                    swipeRefreshLayout?.isRefreshing = false
                } else {
                    // A network failure rolls back the same way as a rejected response.
                    pageBean?.current = page - 1
                    loadMoreListView?.onLoadMoreComplete()
                }
            }
        })
    }

    companion object {

        fun start(context: Context, bean: SpecialCategoryBean) {
            startWithId(context, bean.name, bean.id)
        }

        /**
         * The extra keys must match those read in onCreate, where categoryId drives both the
         * request and the click log.
         */
        fun startWithId(context: Context, categoryName: String, categoryId: Int) {
            val intent = Intent(context, SpecialCategoryListActivity::class.java)
            intent.putExtra("category_name", categoryName)
            intent.putExtra("category_id", categoryId)
            context.startActivity(intent)
        }
    }
}
